package app.shop.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import androidx.emoji2.text.ThreeValueConfirmAction;
import app.update.ClaimDetailClickListener;
import sheet.SheetDialog;
import sort.OrderComparator;
import app.util.ToastUtils;

public final class ShopMenuClickListener implements View.OnClickListener {
    public final int action;
    public final ShopMenuActivity activity;

    public ShopMenuClickListener(ShopMenuActivity shopMenuActivity, int i) {
        this.action = i;
        this.activity = shopMenuActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        final ShopMenuActivity shopMenuActivity = this.activity;
        switch (i) {
            case 0:
                shopMenuActivity.finish();
                break;
            case 1:
                shopMenuActivity.openProductEditor(null);
                break;
            case 2:
                // Action 2 needs the clicked view to be a TextView; it is disabled, relabeled and
                // handed to PosterCallback.
                final TextView textView = (TextView) view;
                final ArrayList arrayList = new ArrayList();
                // Only products passing isOnShelf are collected, and the products list is cast to
                // JsonObject elements, so it must hold only those.
                for (JsonObject jsonObject : (ArrayList<JsonObject>) shopMenuActivity.products) {
                    if (ShopMenuActivity.isOnShelf(jsonObject)) {
                        arrayList.add(jsonObject);
                    }
                }
                if (arrayList.isEmpty()) {
                    ToastUtils.toast(shopMenuActivity, "暂无在架商品，先上架商品再生成海报");
                    break;
                } else {
                    arrayList.sort(new OrderComparator(2));
                    // Disabling before Api.run stops further taps from starting a second poster
                    // while one is still being generated.
                    textView.setEnabled(false);
                    textView.setText("生成中…");
                    Api.run(new PosterBitmapTask((ArrayList) arrayList, 0), new PosterCallback(shopMenuActivity, textView));
                    break;
                }
            case 3:
                final SheetDialog sheetDialog = new SheetDialog(shopMenuActivity);
                View inflate = LayoutInflater.from(shopMenuActivity).inflate(R.layout.dialog_ai_fill, null);
                final LinearLayout linearLayout = inflate.findViewById(R.id.ai_fill_card);
                final EditText editText = inflate.findViewById(R.id.ai_fill_text);
                final TextView textView2 = inflate.findViewById(R.id.ai_fill_ok);
                Runnable[] runnableArr = {new ThreeValueConfirmAction(shopMenuActivity, linearLayout, sheetDialog, 10)};
                // The single runnable runs at once, before the sheet gets its content view and is
                // shown.
                for (int index = 0; index < 1; index++) {
                    runnableArr[index].run();
                }
                textView2.setOnClickListener(new ClaimDetailClickListener((Object) shopMenuActivity, (Object) editText, (Object) textView2, (Object) sheetDialog, 11));
                sheetDialog.setContentView(inflate);
                if (sheetDialog.getWindow() != null) {
                    // Mode 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes when the keyboard
                    // opens over the text field.
                    sheetDialog.getWindow().setSoftInputMode(16);
                }
                sheetDialog.show();
                break;
            case 4:
                shopMenuActivity.openMenuOptions();
                break;
            default:
                shopMenuActivity.imagePicker.launch("image/*");
                break;
        }
    }
}
