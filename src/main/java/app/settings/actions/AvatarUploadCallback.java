package app.settings.actions;

import com.zennerix.app.data.Api;
import app.update.SingleArgApiCallTask;

/**
 * First step of an avatar change. The String result is passed to SingleArgApiCallTask with code
 * 15, and that call's outcome is handled by AvatarUpdateCallback.
 */
public final class AvatarUploadCallback implements Api.Cb {

    public final ProfileFragment fragment;

    public AvatarUploadCallback(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void fail(String str) {
        int zeroCode = ProfileFragment.ZERO_CODE;
        this.fragment.showSnackbar(str);
    }

    @Override
    public final void ok(Object obj) {
        Api.run(new SingleArgApiCallTask((String) obj, 15), new AvatarUpdateCallback(this));
    }
}
