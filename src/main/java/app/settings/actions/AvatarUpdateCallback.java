/*
 * Second step of an avatar change: receives the outcome of the call that AvatarUploadCallback
 * starts and reports it on the same ProfileFragment, reached through that callback's fragment
 * field. A failure shows its message as a snackbar, and a success caches and shows the new
 * profile.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;

public final class AvatarUpdateCallback implements Api.Cb {

    public final AvatarUploadCallback uploadCallback;

    public AvatarUpdateCallback(AvatarUploadCallback avatarUploadCallback) {
        this.uploadCallback = avatarUploadCallback;
    }

    @Override
    public final void fail(String str) {
        ProfileFragment profileFragment = this.uploadCallback.fragment;
        int zeroCode = ProfileFragment.ZERO_CODE;
        profileFragment.showSnackbar(str);
    }

    @Override
    public final void ok(Object obj) {
        Profile profile = (Profile) obj;
        // Api.me is updated before binding, so later readers of the shared cached profile see the
        // new avatar too.
        Api.me = profile;
        int zeroCode = ProfileFragment.ZERO_CODE;
        this.uploadCallback.fragment.bindProfile(profile);
        this.uploadCallback.fragment.showSnackbar("头像已更新");
    }
}
