package com.zennerix.app.ui.my;

import android.view.View;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/** 我的评价：kind 0 列表加载，1 申诉提交。 */
public final class MyReviewsCallback implements Api.Cb {
    public final MyReviewsActivity activity;
    public final int kind;

    public MyReviewsCallback(MyReviewsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        if (kind == 0) {
            activity.showReviews((JsonObject) result);
        } else {
            ToastUtils.show(activity, "申诉已提交，平台会尽快处理");
            activity.load();
        }
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        if (kind == 0) {
            activity.progress.setVisibility(View.GONE);
            activity.emptyView.setText("加载失败：" + msg);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show(activity, msg);
        }
    }
}
