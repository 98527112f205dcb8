/*
 * Reports the result of a nickname change on ProfileFragment: a failure shows its message as a
 * snackbar, and a success caches and shows the new profile.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;

public final class NicknameUpdateCallback implements Api.Cb {

    public final ProfileFragment fragment;

    public NicknameUpdateCallback(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void fail(String str) {
        int zeroCode = ProfileFragment.ZERO_CODE;
        this.fragment.showSnackbar(str);
    }

    @Override
    public final void ok(Object obj) {
        Profile profile = (Profile) obj;
        // Stored in Api.me first, so the shared cached profile, which MenuClickListener action 22
        // reads to prefill the rename dialog, matches what is bound.
        Api.me = profile;
        ProfileFragment profileFragment = this.fragment;
        int zeroCode = ProfileFragment.ZERO_CODE;
        profileFragment.bindProfile(profile);
        this.fragment.showSnackbar("昵称已更新");
    }
}
