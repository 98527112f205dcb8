/*
 * Drives the document viewer through its whole lifecycle with an ActivityController, so the test
 * can pause, stop and destroy it and then inspect the WebView. It checks the title shown, the URL
 * loaded, that JavaScript is off, what is loaded after exit, and the fallback title for an empty
 * intent.
 */
package com.zennerix.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zennerix.app.R;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** C41: a document opens in a script-less WebView under its title; the page is dropped on exit. */
@RunWith(RobolectricTestRunner.class)
public class DocActivityTest extends CommonScreenTestBase {

    @Test
    public void showsTitledDocumentAndDropsItOnExit() throws Exception {
        // createIntent packs the title and the URL. The controller is kept, not just the activity,
        // so the lifecycle can be driven to destroy later.
        ActivityController<DocActivity> c = Robolectric.buildActivity(DocActivity.class,
                DocActivity.createIntent(RuntimeEnvironment.getApplication(), "隐私政策", "https://app.example/privacy")).setup();
        DocActivity a = c.get();
        assertTrue(screen(a), screen(a).contains("隐私政策"));
        WebView web = a.findViewById(R.id.webview);
        assertEquals("https://app.example/privacy", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        // After destroy, the last URL loaded is about:blank, showing the document page was
        // replaced on exit.
        c.pause().stop().destroy();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // An intent with no extras falls back to the generic title 文档.
        DocActivity untitled = open(DocActivity.class, new Intent());
        assertTrue(screen(untitled), screen(untitled).contains("文档"));
    }
}
