package actions;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SkillDetailActivity;

import app.util.ToastUtils;

/** 技能详情：标题、正文，有视频时可播放。 */
public final class SkillDetailCallback implements Api.Cb {
    public final SkillDetailActivity activity;

    public SkillDetailCallback(SkillDetailActivity activity) {
        this.activity = activity;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    @Override
    public void ok(Object data) {
        final SkillDetailActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject d = (JsonObject) data;
        if (d.has("item") && d.get("item").isJsonObject()) d = d.getAsJsonObject("item");
        ((TextView) a.findViewById(R.id.skill_title)).setText(str(d, "title"));
        a.descriptionView = a.findViewById(R.id.skill_desc);
        String body = str(d, "content").isEmpty() ? str(d, "desc") : str(d, "content");
        a.descriptionView.setText(body);
        String video = str(d, "video").isEmpty() ? str(d, "videoUrl") : str(d, "video");
        a.videoView = a.findViewById(R.id.skill_video);
        if (video.isEmpty()) {
            a.videoView.setVisibility(View.GONE);
            return;
        }
        a.videoView.setVisibility(View.VISIBLE);
        a.videoView.setMediaController(new MediaController(a));
        a.videoView.setVideoURI(Uri.parse(video));
        a.videoView.setOnPreparedListener(mp -> {
            if (!a.playbackStarted) {
                a.playbackStarted = true;
                a.videoView.start();
            }
        });
    }

    @Override
    public void fail(String msg) {
        SkillDetailActivity a = activity;
        if (a.isFinishing()) return;
        ToastUtils.showToast(a, msg);
        a.finish();
    }
}
