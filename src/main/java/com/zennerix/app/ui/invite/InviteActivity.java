/*
 * Builds the invite screen from the activity_invite layout and stores its title, code, reward,
 * count, input and empty-state views in public fields. It wires the back, submit, home and share
 * buttons to one listener type, picked by an index from 0 to 3, and then starts a single API fetch
 * whose result goes to a PayCallback that holds this activity. getJsonString gives callers a
 * tolerant way to read string members from a Gson object.
 */
package com.zennerix.app.ui.invite;

import app.data.request.ApiFetchTask;

import invite.PayCallback;
import invite.SearchClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.ActionHost;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import app.util.ToastUtils;
import com.google.gson.JsonObject;

public class InviteActivity extends ActionHost {
    final public static int ZERO = 0;

    public EditText inviteInput;
    public TextView codeView;
    public TextView titleView;
    public View emptyView;

    /** Returns the string value of a key, or "" when it is missing, null or unreadable. */
    public static String getJsonString(String key, JsonObject obj) {
        // A null obj throws inside the try and is caught, so it also returns an empty string. So
        // does an array or object value, whose getAsString throws.
        try { if (obj.has(key) && !obj.get(key).isJsonNull()) return obj.get(key).getAsString(); } catch (Exception ignored) {}
        return "";
    }

    public TextView rewardView;
    public TextView countView;

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_invite);
        ToastUtils.fitSystemBar(this, findViewById(R.id.systemBar), 8);

        findViewById(R.id.back).setOnClickListener(new SearchClickListener(this, 0));
        titleView = findViewById(R.id.pageTitle);
        codeView = findViewById(R.id.codeView);
        rewardView = findViewById(R.id.rewardView);
        countView = findViewById(R.id.countView);
        inviteInput = findViewById(R.id.inviteInput);
        emptyView = findViewById(R.id.emptyView);

        findViewById(R.id.submitBtn).setOnClickListener(new SearchClickListener(this, 1));
        findViewById(R.id.homeBtn).setOnClickListener(new SearchClickListener(this, 2));
        findViewById(R.id.shareBtn).setOnClickListener(new SearchClickListener(this, 3));

        // The request is sent last, after every view field above has been assigned, so the
        // callback finds them set when it uses this activity.
        Api.run(new ApiFetchTask(13), new PayCallback(this));
    }

}
