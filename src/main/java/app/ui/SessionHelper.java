package app.ui;

import com.zennerix.app.data.Api;

/**
 * Receives the pages a PartCache loads. refresh is true for the first page of a reload.
 */
public interface SessionHelper {
    void onSuccess(boolean refresh, Api.Page page);

    void onError(boolean refresh);
}
