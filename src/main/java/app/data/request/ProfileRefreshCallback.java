/*
 * Applies a freshly fetched profile to the order hall while the fragment is still attached: it
 * rebinds the profile views, syncs the adapter's online flag and shows the online state.
 */
package app.data.request;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;

public final class ProfileRefreshCallback implements Api.Cb {
    public final HallFragment hall;

    public ProfileRefreshCallback(HallFragment hall) {
        this.hall = hall;
    }

    @Override
    public final void fail(String error) {
    }

    @Override
    public final void ok(Object obj) {
        Profile p = (Profile) obj;
        HallFragment hall = this.hall;
        if (hall.isAdded()) {
            hall.bindProfile();
            OrderListAdapter ad = hall.adapter;
            if (ad != null) {
                // The online state is read from Api.me rather than from the received profile.
                Profile m = Api.me;
                boolean on = m != null && m.online;
                if (ad.online != on) {
                    ad.online = on;
                    ad.notifyDataSetChanged();
                }
            }
            Profile m1 = Api.me;
            HallFragment.showOnlineState(hall, m1 != null && m1.online);
        }
    }
}
