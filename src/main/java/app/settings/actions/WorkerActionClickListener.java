/*
 * Routes taps on worker center items to one of four actions for the id given at construction. The
 * actions are opening the order detail screen, opening a text dialog for an appeal, or confirming
 * that an appeal is withdrawn. Dialog results are handled by DialogActionListener and
 * ConfirmDialogClickListener, which receive the activity, the same id and an action code.
 */
package app.settings.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import java.util.Collections;

import app.ui.DialogActionListener;
import app.ui.DialogHelper;
import common.ConfirmDialogClickListener;

public final class WorkerActionClickListener
        implements View.OnClickListener {
    public final int clickType;
    public final WorkerCenterActivity activity;
    public final String id;

    public WorkerActionClickListener(WorkerCenterActivity workerCenterActivity, String aid, int i) {
        clickType = i;
        activity = workerCenterActivity;
        id = aid;
    }

    @Override
    public void onClick(View view) {
    	// 0 opens details, 1 and 2 open the appeal dialog, and any other value asks whether to
    	// withdraw.
    	switch (clickType){
    	case 0:
    		onOrderDetail(activity, id);
    		break;
    	case 1:
    		onOrderDispute(activity, id);
    		break;
    	case 2:
    		onOrderComplain(activity, id);
    		break;
    	default:
    		onDisputeCancel(activity, id);
    		break;
    	}
    }
    
    private void onOrderDetail(Context context, String targetId) {
        // DetailActivity receives the id under the extra key id.
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", targetId);
        context.startActivity(intent);
    }
    
    private void onOrderDispute(WorkerCenterActivity am, String aid) {
        // Asks for appeal text of 10 to 300 characters, starting empty with no suggestions. The
        // entered text goes to DialogActionListener with code 6.
        DialogHelper.showSearchDialog(am, "提交申诉", "请描述申诉理由（10-300 字）", "",
                   Collections.emptyList(), new DialogActionListener(6, am, aid));
    }

    private void onOrderComplain(WorkerCenterActivity am, String aid) {
        // Shows the same dialog with the same handler and code as onOrderDispute.
        DialogHelper.showSearchDialog(am, "提交申诉", "请描述申诉理由（10-300 字）", "",
               Collections.emptyList(), new DialogActionListener(6, am, aid));
    }

    private void onDisputeCancel(WorkerCenterActivity am, String aid) {
        // Shows a confirm dialog warning that a withdrawn penalty can be appealed again.
        // Confirming runs ConfirmDialogClickListener with code 20.
        DialogHelper.showTwoButtonDialog(am, "↩️", "撤回申诉",
                "撤回后该处罚可重新申诉，确定撤回吗？",
                "撤回", null, false, new ConfirmDialogClickListener(20, am, aid));
    }
}
