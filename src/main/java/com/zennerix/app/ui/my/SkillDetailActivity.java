/*
 * Shows one skill's details. onCreate reads the id extra and, when it is present, starts the
 * detail request whose callback fills the screen; without an id the screen closes at once. onPause
 * pauses the video if one is set and playing.
 */
package com.zennerix.app.ui.my;

import actions.BackClickListener;
import actions.SkillDetailCallback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.update.SingleArgApiCallTask;

import app.util.ToastUtils;

public class SkillDetailActivity extends Activity {
    public static final int DEFAULT_STATE;
    public TextView descriptionView;
    public VideoView videoView;
    public boolean playbackStarted = false;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ToastUtils.applyWindowStyle(this);
        setContentView(R.layout.activity_skill_detail);
        ToastUtils.applyInsetsPadding(this, findViewById(R.id.root_layout), 8);
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this, 0));
        String stringExtra = getIntent().getStringExtra("id");
        // Both a missing and an empty id end the activity before any request is made.
        if (stringExtra != null && !stringExtra.isEmpty()) {
            Api.run(new SingleArgApiCallTask(stringExtra, 16), new SkillDetailCallback(this));
        } else {
            finish();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        VideoView videoView2 = this.videoView;
        // videoView stays null until a video view is assigned, hence the null check before
        // isPlaying.
        if (videoView2 != null && videoView2.isPlaying()) {
            this.videoView.pause();
        }
    }
}
