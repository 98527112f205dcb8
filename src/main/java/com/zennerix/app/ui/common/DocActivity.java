/*
 * Displays a titled web page from the "title" and "url" intent extras, which createIntent fills
 * under the same keys. The WebView runs with JavaScript off, UTF-8 as its default text encoding
 * and a SelfLoadWebViewClient. onDestroy tears the WebView down.
 */
package com.zennerix.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.app.R;

import base.ActionHost;

import app.util.ToastUtils;

import app.update.ClickHandler;

import app.ui.SelfLoadWebViewClient;

public class DocActivity extends ActionHost {
    public static final int DEFAULT_VALUE;
    public WebView webView;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_doc);
        View topBar = findViewById(R.id.top_bar);
        ToastUtils.fitTopBar(this, topBar, 8);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        TextView titleView = findViewById(R.id.tv_title);
        // A missing or empty title falls back to the fixed heading below.
        if (title == null || title.isEmpty()) {
            title = "文档";
        }
        titleView.setText(title);
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new ClickHandler(3, this));
        WebView webViewVar = findViewById(R.id.webview);
        this.webView = webViewVar;
        webViewVar.getSettings().setJavaScriptEnabled(false);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.setWebViewClient(new SelfLoadWebViewClient());
        // With no url the WebView stays empty, but the screen still opens.
        if (url != null && !url.isEmpty()) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    public final void onDestroy() {
        if (this.webView != null) {
            // Loading about:blank replaces the current page before destroy(). The field is then
            // nulled so the released WebView is not touched again.
            this.webView.loadUrl("about:blank");
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    /**
     * These keys must match the ones read in onCreate, or the screen shows the fallback title and
     * no page.
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, DocActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }
}
