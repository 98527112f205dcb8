package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zennerix.app.ui.common.DocActivity;

/** 人脸识别授权弹窗：0 查看隐私政策，1 拒绝。 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int which;

    public DialogClickListener(Context context, int which) {
        this.context = context;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (which == 0) {
            context.startActivity(DocActivity.createIntent(context, "隐私政策", "https://docs.example/privacy"));
        } else {
            dialog.dismiss();
            Toast.makeText(context, "已拒绝，本次核验未完成", Toast.LENGTH_SHORT).show();
        }
    }
}
