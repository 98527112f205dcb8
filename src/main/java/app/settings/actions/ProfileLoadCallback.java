package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;

public final class ProfileLoadCallback implements Api.Cb {

    public final ProfileFragment fragment;

    public ProfileLoadCallback(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void fail(String str) {
        // Delegates with an empty second argument, so handleLoginRequired gets "" for this path.
        fail(str, "");
    }

    @Override
    public final void ok(Object obj) {
        Profile profile = (Profile) obj;
        if (this.fragment.isAdded()) {
            this.fragment.bindProfile(profile);
        }
    }

    @Override
    public final void fail(String str, String str2) {
        // If handleLoginRequired returns false and fragment.isAdded() is true, the cached Api.me profile
        // is shown when it has a non-empty nickname. Otherwise a load-failure label is shown.
        if (!ProfileFragment.handleLoginRequired(this.fragment, str2) && this.fragment.isAdded()) {
            Profile profile = Api.me;
            if (profile == null || profile.nick == null || profile.nick.isEmpty()) {
                this.fragment.nicknameText.setText("资料加载失败");
            } else {
                this.fragment.bindProfile(profile);
            }
        }
    }
}
