/*
 * Checks that the labs screen lists two switches with their descriptions and that tapping each
 * flips its stored preference. The preferences are first set to opposite values, voice off and
 * notice sound on. Each click must then invert its own value rather than happen to match a
 * default.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C39: labs: each switch shows and sets its preference (voice announcements, notice sound). */
@RunWith(RobolectricTestRunner.class)
public class LabsActivityTest extends CommonScreenTestBase {

    @Test
    public void switchesToggleTheirPreferences() throws Exception {
        Prefs.get().setVoiceOn(false);
        Prefs.get().setNoticeSound(true);
        LabsActivity a = open(LabsActivity.class, new Intent());
        assertTrue(screen(a), screen(a).contains("语音播报\n新订单到达时用语音播报提醒\n消息提示音\n收到消息与通知时播放提示音"));
        click(a, "语音播报");
        click(a, "消息提示音");
        assertTrue(Prefs.get().isVoiceOn());
        assertFalse(Prefs.get().isNoticeSound());
    }
}
