/*
 * Runs one write request chosen by index, sends the given parameter map as its body and returns
 * the raw result. Index 0 calls saveMessagePrefs, indexes 1 to 3 send to fixed merchant or auth
 * paths, and any other index calls merchantChangeRequest.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 按 index 执行带请求体的接口调用。
 */
public final class PrefsRequestTask implements Callable {

    /** 要执行的接口调用编号 */
    public final int index;
    /** 请求参数 Map */
    public final Map params;

    public PrefsRequestTask(HashMap body, int index) {
        this.index = index;
        this.params = body;
    }

    @Override
    public final Object call() {
        switch (index) {
            case 0: return Api.saveMessagePrefs(params);
            case 1: return Api.merchant("POST", "/store/status", params);
            case 2: return Api.request("POST", "/api/auth/set-password", params);
            case 3: return Api.merchant("PUT", "/store", params);
            default: return Api.merchantChangeRequest(params);
        }
    }
}
