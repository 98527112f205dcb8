package com.zennerix.app.ui.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;

/** Merchant jobs that pick an image from the gallery or read a sheet the screen opens. */
public abstract class ShopJobBase extends ShopScreenBase {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};

    /** Answers the gallery pick the screen just launched with a small PNG. */
    protected static void pickImage(Activity a) {
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://test.images/photo.png");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /** Texts of the latest dialog or sheet on screen, or "" when none shows. */
    protected static String sheetText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    protected static android.view.View sheetView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
