package com.zennerix.app.ui.my;

import android.view.View;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

/** 通知：kind 0 列表加载，1 标记已读（结果不用）。 */
public final class NoticesCallback implements Api.Cb {
    public final NoticesActivity activity;
    public final int kind;

    public NoticesCallback(NoticesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void ok(Object result) {
        if (kind != 0 || activity.isFinishing()) return;
        activity.showNotices((JsonObject) result);
    }

    @Override
    public void fail(String msg) {
        if (kind != 0 || activity.isFinishing()) return;
        activity.progress.setVisibility(View.GONE);
        activity.emptyView.setText("加载失败：" + msg);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
