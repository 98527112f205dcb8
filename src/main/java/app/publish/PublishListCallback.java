/*
 * Stores the category list returned by the server on the activity. If a sub-category is already
 * selected, it also reruns the UI updates that depend on that data; a failure keeps the previous
 * list.
 */
package app.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.List;

public final class PublishListCallback implements Api.Cb {
    public final PublishActivity activity;

    public PublishListCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        List<Category> list = (List<Category>) o;
        PublishActivity a = activity;
        a.categories = list;
        // 已选中子类目时，刷新依赖分类数据的界面
        if (a.getCat2Spinner() != null && a.selectedCat1Id > 0) {
            a.updateCat2Spinner();
            a.updatePricePreview();
            a.updateTimePickerVisibility();
            a.updateUI();
            a.updateExtraFields();
            a.updateSubmitState();
        }
    }

    @Override
    public void fail(String msg) {
        // ignore
    }
}
