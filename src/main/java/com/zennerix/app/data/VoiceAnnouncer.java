/*
 * Speaks Chinese prompts through one shared TextToSpeech engine and tells the three personas apart
 * only by pitch and rate. Callers take the instance from get and call init with a Context before
 * any speech can work. They then use speak, which checks the user preference, or preview, which
 * does not; both end in the synchronized say. Text is dropped silently until the engine reports
 * success, and shutdown releases the engine so a later init can build a new one.
 */
package com.zennerix.app.data;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报（Android TextToSpeech）。
 * 发音人角色（male 男声 / female 女声 / girl 小女孩）通过「pitch 音高 + 语速」区分。
 * 总开关由 {@link Prefs#isVoiceOn()} 控制；persona 由 {@link Prefs#voicePersona()} 决定。
 * 懒初始化，异常吞掉不影响主流程。
 */
public class VoiceAnnouncer {

    public static final String P_FEMALE = "female";
    public static final String P_MALE = "male";
    public static final String P_GIRL = "girl";

    private static VoiceAnnouncer inst;

    private TextToSpeech tts;

    /**
     * Written by the engine's init callback and read in say; volatile keeps the latest value
     * visible across threads.
     */
    private volatile boolean ready = false;

    /** 中文角色显示名。 */
    public static String personaName(String p) {
        if (P_MALE.equals(p)) return "男声";
        if (P_GIRL.equals(p)) return "小女孩";
        // Any other value, null included, shows as the female name, matching the pitch and rate
        // defaults below.
        return "女声";
    }

    /** 音高：男声低、小女孩高、女声略高于默认。 */
    private static float pitchOf(String p) {
        if (P_MALE.equals(p)) return 0.7f;
        if (P_GIRL.equals(p)) return 1.65f;
        return 1.1f;
    }

    /** 语速：男声略稳、小女孩略快、女声适中。 */
    private static float rateOf(String p) {
        if (P_MALE.equals(p)) return 0.92f;
        if (P_GIRL.equals(p)) return 1.12f;
        return 1.02f;
    }

    public static synchronized VoiceAnnouncer get() {
        if (inst == null) inst = new VoiceAnnouncer();
        return inst;
    }

    /** 按指定角色朗读一句（内部使用，不检查总开关）。 */
    private synchronized void say(String text, String persona) {
        if (tts == null || !ready || text == null || text.isEmpty()) return;
        try {
            tts.setPitch(pitchOf(persona));
            tts.setSpeechRate(rateOf(persona));
            // QUEUE_FLUSH drops any prompt still being spoken, so only the newest line is heard.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "bxm" + System.currentTimeMillis());
        } catch (Exception ignored) { }
    }

    /** 初始化 TTS 引擎，就绪后设为中文。 */
    public synchronized void init(Context ctx) {
        // Repeat calls are ignored while an engine exists; after a construction failure the field
        // is null again, so init can retry.
        if (tts != null || ctx == null) return;
        try {
            tts = new TextToSpeech(ctx.getApplicationContext(), status -> {
                ready = (status == TextToSpeech.SUCCESS);
                if (ready) {
                    try { tts.setLanguage(Locale.CHINESE); } catch (Exception ignored) { }
                }
            });
        } catch (Exception e) {
            tts = null;
        }
    }

    /** 试听指定角色的示例句，忽略总开关。 */
    public void preview(String persona) {
        say("您好，我是易达" + personaName(persona) + "助手，将为您播报订单动态", persona);
    }

    public synchronized void shutdown() {
        if (tts != null) {
            try { tts.stop(); tts.shutdown(); } catch (Exception ignored) { }
            tts = null;
            ready = false;
        }
    }

    /** 朗读一句（总开关﹢当前角色）。 */
    public void speak(String text) {
        Prefs p = Prefs.get();
        if (p == null || !p.isVoiceOn()) return;
        say(text, p.voicePersona());
    }
}
