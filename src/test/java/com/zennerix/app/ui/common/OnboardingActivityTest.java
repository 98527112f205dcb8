/*
 * Walks the payment-channel onboarding screen through one session, with a draft wechat channel at
 * profile version 2 holding one document and an approved alipay channel. The test registers a
 * content URI with the ContentResolver and answers the screen's picker request with it. It then
 * checks four things: the guards that block channel switching and submission while changes are
 * unsaved, the draft save, a fresh screen reading the saved values back, and submission. Finally
 * it checks that the approved channel is read-only.
 */
package com.zennerix.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/** C42: payment-channel onboarding: the form from the server, a document upload, unsaved-edit guards, draft save, submit, a locked channel. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest extends CommonScreenTestBase {

    @Test
    public void uploadsSavesDraftAndSubmits() throws Exception {
        serve("{\"payment\":{\"onboarding\":{\"channels\":{"
                + "\"wechat\":{\"status\":\"draft\",\"profileVersion\":2,\"profile\":{\"merchantName\":\"老王便利店\",\"documents\":{\"idFront\":\"f1\"}},\"documents\":[]},"
                + "\"alipay\":{\"status\":\"approved\",\"profile\":{\"merchantName\":\"老王便利店\"}}}}}}");
        OnboardingActivity a = open(OnboardingActivity.class, new Intent());
        awaitText(a, "资料版本 2");
        String s = screen(a);
        // idFront is in the profile, so it shows as submitted with a re-upload action; idBack is
        // absent, so it shows a plain upload button.
        assertTrue(s, s.contains("草稿（尚未提交）") && s.contains("老王便利店") && s.contains("身份证人像面（已提交）\n重新上传\n身份证国徽面（未上传）\n上传"));

        Uri pic = Uri.parse("content://test/id-back.jpg");
        // Serves three bytes for the URI, so the upload has content to read once the picker result
        // arrives.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(new byte[]{4, 5, 6}));
        click(a, "上传");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Hands the registered URI back as the picker's OK result, standing in for the user
        // choosing a file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pic));
        awaitText(a, "身份证国徽面（已上传，待保存）");
        JsonObject wechat = server.data().getAsJsonObject("payment").getAsJsonObject("onboarding").getAsJsonObject("channels").getAsJsonObject("wechat");
        // The upload reaches the server at once and is recorded in the channel's documents with
        // type idBack, while the row still says it awaits a save.
        assertEquals("idBack", wechat.getAsJsonArray("documents").get(0).getAsJsonObject().get("type").getAsString());

        // Switching channel and submitting are both refused while the upload is unsaved.
        click(a, "支付宝");
        awaitToast("请先保存当前渠道的修改，再切换渠道");
        click(a, "提交官方审核");
        awaitToast("请先保存当前修改，再提交官方审核");

        a.textInputs.get("legalName").setText("王小二");
        click(a, "保存加密草稿");
        awaitToast("加密草稿已保存，尚未提交官方进件");
        JsonObject saved = server.data().getAsJsonObject("payment").getAsJsonObject("onboarding").getAsJsonObject("channels").getAsJsonObject("wechat");
        // The draft save sends the version the screen loaded, 2, as expectedVersion.
        assertEquals(2, saved.get("expectedVersion").getAsInt());
        // The saved profile now points idBack at a URL under the server's uploads path.
        assertTrue(saved.getAsJsonObject("profile").getAsJsonObject("documents").get("idBack").getAsString().startsWith(server.baseUrl() + "/uploads/"));
        // A second screen, opened fresh, reads the saved draft back: the new legal name, the
        // untouched merchant name, and both documents as submitted.
        OnboardingActivity again = open(OnboardingActivity.class, new Intent());
        awaitText(again, "身份证人像面（已提交）\n重新上传\n身份证国徽面（已提交）\n重新上传");
        assertEquals("王小二", again.textInputs.get("legalName").getText().toString());
        assertEquals("老王便利店", again.textInputs.get("merchantName").getText().toString());

        // Back on the first screen, with nothing left unsaved, submission goes through and the
        // server records the submit call.
        click(a, "提交官方审核");
        awaitToast("已提交官方处理，请以后续回查结果为准");
        assertNotNull(action("/api/payment/onboarding/wechat/submit"));

        click(a, "支付宝");
        awaitText(a, "已开通");
        // The approved alipay channel shows as opened and its inputs are disabled.
        assertFalse(a.textInputs.get("legalName").isEnabled());
    }

    @Test
    public void failedLoadShowsErrorCard() throws Exception {
        // A 500 on the onboarding GET shows an error card instead of the form.
        serve("{\"_errors\":{\"GET /api/payment/onboarding\":{\"status\":500,\"code\":\"X\",\"msg\":\"进件服务维护\"}}}");
        OnboardingActivity a = open(OnboardingActivity.class, new Intent());
        awaitText(a, "暂时无法读取进件状态");
    }
}
