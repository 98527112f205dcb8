/*
 * Keeps every link inside the WebView: the URL is loaded there, and returning true suppresses
 * default handling.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class SelfLoadWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url); return true; // 链接在 WebView 内跳转，不走系统
    }
}
