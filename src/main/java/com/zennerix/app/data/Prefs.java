package com.zennerix.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Prefs {
    private static Prefs instance;
    private final SharedPreferences sp;
    private final Context app;
    private String deviceId;

    private static final int MAX_HISTORY = 10;
    private static final String SEP = "\u0001";

    private static final String TOKEN_ENC_PREFIX = "enc1:";
    private static final String KEY_ALIAS = "bxm_token_key";
    private volatile SecretKey tokenKey;

    private Prefs(Context c) {
        app = c.getApplicationContext();
        sp = app.getSharedPreferences("bxm_prefs", Context.MODE_PRIVATE);
    }

    public static Prefs get() { return instance; }

    public static synchronized void init(Context c) {
        if (instance == null) instance = new Prefs(c.getApplicationContext());
    }

    public static Context instanceAppContext() {
        return instance == null ? null : instance.app;
    }

    public Context appContext() { return app; }

    public String deviceId() {
        if (deviceId != null) return deviceId;
        String a = "";
        try { a = Settings.Secure.getString(app.getContentResolver(),
                Settings.Secure.ANDROID_ID); } catch (Exception ignored) {}
        if (a == null || !a.matches("[A-Za-z0-9_.:-]{8,64}")) {
            a = sp.getString("device_uuid", "");
            if (a.isEmpty()) {
                a = "u" + UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_uuid", a).apply();
            }
        }
        deviceId = a;
        return deviceId;
    }

    public String getToken(String uid) {
        String raw = sp.getString("token_" + uid, "");
        String t = "";
        if (raw != null && !raw.isEmpty() && !raw.startsWith(TOKEN_ENC_PREFIX)) {
            t = raw;
        } else {
            String plain = decryptToken(raw);
            t = plain == null ? "" : plain;
        }
        if (t.equals(raw)) {
            if (!t.isEmpty()) {
                String enc = encryptToken(t);
                if (enc != null && enc.startsWith(TOKEN_ENC_PREFIX)) {
                    sp.edit().putString("token_" + uid, enc).apply();
                }
            }
        }
        return t;
    }

    public String getProfileJson(String uid) { return sp.getString("profile_" + uid, ""); }

    public void setSession(String uid, String token, String profileJson) {
        if (token == null) token = "";
        String toStore = token.isEmpty() ? "" : encryptToken(token);
        sp.edit()
          .putString("token_" + uid, toStore)
          .putString("profile_" + uid, profileJson == null ? "" : profileJson)
          .apply();
    }

    public void clearSession(String uid) {
        sp.edit().remove("token_" + uid).remove("profile_" + uid).apply();
    }

    public boolean hasSession(String uid) {
        String t = getToken(uid);
        return t != null && !t.isEmpty();
    }

    private SecretKey tokenKey() {
        if (tokenKey != null) return tokenKey;
        synchronized (this) {
            if (tokenKey != null) return tokenKey;
            try {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                SecretKey key;
                if (ks.containsAlias(KEY_ALIAS)) {
                    key = ((KeyStore.SecretKeyEntry) ks.getEntry(KEY_ALIAS, null)).getSecretKey();
                } else {
                    KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    kg.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setKeySize(256).build());
                    key = kg.generateKey();
                }
                tokenKey = key;
            } catch (Exception e) { tokenKey = null; }
            return tokenKey;
        }
    }

    private String encryptToken(String plain) {
        SecretKey k = tokenKey();
        if (k == null || plain == null || plain.isEmpty()) return plain;
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, k);
            byte[] iv = c.getIV();
            byte[] ct = c.doFinal(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // stored as prefix + base64(iv || ciphertext)
            byte[] out = new byte[iv.length + ct.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(ct, 0, out, iv.length, ct.length);
            return TOKEN_ENC_PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return plain;
        }
    }

    private String decryptToken(String stored) {
        if (stored == null || !stored.startsWith(TOKEN_ENC_PREFIX)) return stored;
        SecretKey k = tokenKey();
        if (k == null) return "";
        try {
            byte[] blob = Base64.decode(stored.substring(TOKEN_ENC_PREFIX.length()), Base64.NO_WRAP);
            byte[] iv = java.util.Arrays.copyOfRange(blob, 0, 12);
            byte[] ct = java.util.Arrays.copyOfRange(blob, 12, blob.length);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(128, iv));
            return new String(c.doFinal(ct), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) { return ""; }
    }

    public boolean isPrivacyAgreed() { return sp.getBoolean("privacy_agreed", false); }
    public void setPrivacyAgreed(boolean v) { sp.edit().putBoolean("privacy_agreed", v).apply(); }

    public boolean isFaceConsent() { return sp.getBoolean("face_consent_v1", false); }
    public void setFaceConsent(boolean v) { sp.edit().putBoolean("face_consent_v1", v).apply(); }

    public String getCity() { return sp.getString("city", "淮安"); }
    public void setCity(String c) { sp.edit().putString("city", c).apply(); }
    public String getGpsCity() { return sp.getString("gps_city", ""); }
    public void setGpsCity(String c) { sp.edit().putString("gps_city", c == null ? "" : c).apply(); }
    public boolean isManualCity() { return sp.getBoolean("manual_city", false); }
    public void setManualCity(boolean v) { sp.edit().putBoolean("manual_city", v).apply(); }
    public String getCategoriesJson() { return sp.getString("categories_json", ""); }
    public void setCategoriesJson(String j) { sp.edit().putString("categories_json", j == null ? "" : j).apply(); }
    public String getMode() { return sp.getString("mode", "user"); }
    public void setMode(String m) { sp.edit().putString("mode", m).apply(); }

    public Set<String> getGrabCatIds() { return new HashSet<>(sp.getStringSet("grab_cat_ids", new HashSet<>())); }
    public void setGrabCatIds(Set<String> ids) { sp.edit().putStringSet("grab_cat_ids", ids == null ? new HashSet<>() : ids).apply(); }
    public int getGrabMaxDistKm() { return sp.getInt("grab_max_dist_km", 0); }
    public void setGrabMaxDistKm(int km) { sp.edit().putInt("grab_max_dist_km", km).apply(); }
    public int getGrabMinReward() { return sp.getInt("grab_min_reward", 0); }
    public void setGrabMinReward(int v) { sp.edit().putInt("grab_min_reward", v).apply(); }
    public boolean isGrabSkillOnly() { return sp.getBoolean("grab_skill_only", false); }
    public void setGrabSkillOnly(boolean v) { sp.edit().putBoolean("grab_skill_only", v).apply(); }
    public String getGrabSort() { return sp.getString("grab_sort", "smart"); }
    public void setGrabSort(String s) { sp.edit().putString("grab_sort", s == null ? "smart" : s).apply(); }

    public boolean isGigAlertOn() { return sp.getBoolean("gig_alert_on", true); }
    public void setGigAlertOn(boolean v) { sp.edit().putBoolean("gig_alert_on", v).apply(); }
    public boolean isGigAlertSound() { return sp.getBoolean("gig_alert_sound", true); }
    public void setGigAlertSound(boolean v) { sp.edit().putBoolean("gig_alert_sound", v).apply(); }

    public boolean isGuideDone() { return sp.getBoolean("guide_done", false); }
    public void setGuideDone(boolean v) { sp.edit().putBoolean("guide_done", v).apply(); }

    public boolean isVoiceOn() { return sp.getBoolean("voice_on", true); }
    public void setVoiceOn(boolean v) { sp.edit().putBoolean("voice_on", v).apply(); }
    public String voicePersona() { return sp.getString("voice_persona", "female"); }
    public void setVoicePersona(String v) { sp.edit().putString("voice_persona", v).apply(); }

    public boolean isNoticeSound() { return sp.getBoolean("notice_sound", true); }
    public void setNoticeSound(boolean v) { sp.edit().putBoolean("notice_sound", v).apply(); }

    public boolean isLoginPromptShown() { return sp.getBoolean("login_prompt_shown", false); }
    public void setLoginPromptShown(boolean v) { sp.edit().putBoolean("login_prompt_shown", v).apply(); }

    public String getPopupDay() { return sp.getString("popup_day", ""); }
    public void setPopupDay(String d) { sp.edit().putString("popup_day", d).apply(); }

    public String getInformationServiceInviteToken() {
        return sp.getString("information_service_invite_token", "");
    }

    public void setInformationServiceInviteToken(String t) {
        sp.edit().putString("information_service_invite_token", t == null ? "" : t.trim()).apply();
    }

    public List<String> getSearchHistory() {
        String raw = sp.getString("search_history", "");
        List<String> out = new ArrayList<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String s : raw.split(SEP)) {
            if (!s.trim().isEmpty()) out.add(s);
        }
        return out;
    }

    public void addSearchHistory(String q) {
        String t = q == null ? "" : q.trim();
        if (t.isEmpty()) return;
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add(t);
        for (String s : getSearchHistory()) {
            set.add(s);
            if (set.size() >= MAX_HISTORY) break;
        }
        sp.edit().putString("search_history", join(set)).apply();
    }

    public void clearSearchHistory() {
        sp.edit().remove("search_history").apply();
    }

    private static String join(LinkedHashSet<String> set) {
        StringBuilder b = new StringBuilder();
        for (String s : set) {
            if (b.length() > 0) b.append(SEP);
            b.append(s);
        }
        return b.toString();
    }
}
