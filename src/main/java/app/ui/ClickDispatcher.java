/*
 * Routes clicks for many unrelated screens through one listener. Each constructor fixes a kind and
 * up to five objects, and onClick casts those objects back according to that kind before acting.
 * Most branches read form fields or selections, check them, and pass a request plus a callback to
 * Api.run or to an activity's submit method; others only update views such as tab highlights, part
 * details, role buttons or wallet period tabs. A TextView[] in the third slot skips kind and runs
 * the star-rating branch. Each slot must hold the type its branch casts to, or the click throws
 * ClassCastException.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.claim.AddressChangeCallback;
import app.data.claim.BidCallback;
import app.data.claim.BidTask;
import app.data.claim.OrderActionCall;
import app.data.claim.ProgressRenderCallback;
import app.data.claim.SelectCallback;
import app.data.request.HallFragment;
import app.food.async.FoodReviewCall;
import app.food.async.FoodReviewCallback;
import app.update.AppVersionTips;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.wallet.WalletActivity;

import app.common.DialogHost;
import common.ConfirmDialogClickListener;
import app.text.TextBuilder;
import app.text.TextUtil;
import sheet.SheetDialog;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.function.BiConsumer;

public final class ClickDispatcher implements View.OnClickListener {
	/**
	 * Selects the onClick branch. The five slots below have no fixed meaning; each kind reads them
	 * differently.
	 */
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;
	public final Object fifth;

	/**
	 * Kind 2 is a tab cell. Slots are filled by field name, not by argument order, so the adapter
	 * goes to third and the recycler to first.
	 */
	public ClickDispatcher(TabAdapter third, int[] fourth, TextViewHolder second, RecyclerView first, Runnable[] fifth) {
		kind = 2;
		this.third = third;
		this.fourth = fourth;
		this.second = second;
		this.first = first;
		this.fifth = fifth;
	}

	/**
	 * Kind 4 is the change-address dialog: address, contact and phone fields, plus the dialog to
	 * close once the input passes.
	 */
	public ClickDispatcher(DetailActivity third, EditText first, EditText second, EditText fourth, Dialog fifth) {
		kind = 4;
		this.third = third;
		this.first = first;
		this.second = second;
		this.fourth = fourth;
		this.fifth = fifth;
	}

	/**
	 * Generic form in which the caller supplies kind. The objects passed must match the casts in
	 * that kind's branch.
	 */
	public ClickDispatcher(Object third, Object second, Object fourth, KeyEvent.Callback first, Object fifth, int kind) {
		this.kind = kind;
		this.third = third;
		this.second = second;
		this.fourth = fourth;
		this.first = first;
		this.fifth = fifth;
	}

	public ClickDispatcher(IconTextViewHolder second, SheetDialog third, BiConsumer fourth, Category first, Category.Sub fifth) {
		kind = 3;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.first = first;
		this.fifth = fifth;
	}

	/**
	 * Kind 1 is the bid dialog: price, minutes and note fields, the sheet to dismiss, and the
	 * pending action that names the screen and the item.
	 */
	public ClickDispatcher(EditText first, EditText second, BackDismissDialog third, androidx.fragment.app.DialogConfirmPurpose fourth, EditText fifth) {
		kind = 1;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
	}

	public ClickDispatcher(Object third, Serializable second, Object first, Object fourth, KeyEvent.Callback fifth, int kind) {
		this.kind = kind;
		this.third = third;
		this.second = second;
		this.first = first;
		this.fourth = fourth;
		this.fifth = fifth;
	}

	/** A star of a rating row (food review): rating[0] becomes index + 1 and the stars are recoloured. */
	public ClickDispatcher(int[] rating, int index, TextView[] stars, int kind) {
		this.kind = kind;
		this.first = rating;
		this.second = index;
		this.third = stars;
		this.fourth = null;
		this.fifth = null;
	}

	@Override
	public final void onClick(View view) {
		// Example: tapping the star at index 2 sets rating[0] to 3. Stars 0 to 2 then take the
		// first colour and the rest take the second.
		if (third instanceof TextView[]) {
			int[] rating = (int[]) first;
			TextView[] stars = (TextView[]) third;
			rating[0] = (Integer) second + 1;
			for (int i = 0; i < stars.length; i++) stars[i].setTextColor(i < rating[0] ? -552951 : -4143916);
			return;
		}
		int kind = this.kind;
		Integer minutesValue = null;
		// Used by case 8 as a 0/1 role choice and by case 5 as a loop counter starting at 0.
		int index = 0;
		Object fifthVal = fifth;
		Object first = this.first;
		Object fourth = this.fourth;
		Object second = this.second;;
		Object third = this.third;
		switch (kind) {
			case 0:
				{
					DialogHost dialogHost = (SheetDialog) third;
					androidx.fragment.app.DialogConfirmPurpose pending = (androidx.fragment.app.DialogConfirmPurpose) second;
					int[] ratingHolder = (int[]) fourth;
					EditText text = (EditText) first;
					LinkedHashSet set = (LinkedHashSet) fifthVal;
					// The sheet closes before anything is submitted, and it closes even when
					// nothing is pending.
					dialogHost.dismiss();
					if (pending != null) {
						int rating = ratingHolder[0];
						String comment = TextUtil.trimmedText(text);
						ArrayList list = new ArrayList<String>(set);
						FoodOrdersActivity activity = (FoodOrdersActivity) pending.screen;
						String orderId = (String) pending.item;
						int requestCode = FoodOrdersActivity.REQUEST_CODE;
						activity.getClass();
						Api.run(new FoodReviewCall(orderId, rating, comment, list), new FoodReviewCallback(activity));
					}
					return;
				}
			case 1:
				{
					EditText priceField = (EditText) first;
					EditText minutesField = (EditText) second;
					DialogHost dialogHost = (SheetDialog) third;
					ActionPayload payload = (ActionPayload) fourth;
					EditText noteField = (EditText) fifthVal;
					double price;
					try {
						// Rounds to one decimal: "12.34" becomes 123.4, rounds to 123 and gives
						// 12.3. Text that does not parse, or a price that rounds to zero or less,
						// returns without a message and leaves the dialog open.
						price = Math.round(Double.parseDouble(priceField.getText().toString().trim()) * 10.0) / 10.0;
						if (price <= 0.0) {
							return;
						}
					} catch (Exception ex) {
						return;
					}
					// Minutes are optional. Empty text leaves minutesValue null for the task.
					// Otherwise the value must be a whole number from 5 to 480, and a bad value
					// sets an error on the field and keeps the dialog open.
					String minutesText = TextUtil.trimmedText(minutesField);
					boolean isEmpty = minutesText.isEmpty();
					try {
						if (!isEmpty) {
							int minutes = Integer.parseInt(minutesText);
							if (minutes < 5 || minutes > 480) {
								minutesField.setError("5-480 分钟之间");
								return;
							}
							minutesValue = minutes;
						}
					} catch (Exception ex) {
						minutesField.setError("请输入数字");
						return;
					}
					dialogHost.dismiss();
					String note = noteField.getText().toString().trim();
					androidx.fragment.app.DialogConfirmPurpose pending = (androidx.fragment.app.DialogConfirmPurpose) payload;
					int kindValue = pending.selector;
					Object value = pending.item;
					Object target = pending.screen;
					// Selector 1 bids from the detail screen through submit, tagged "bid". Any
					// other selector treats the screen as the hall fragment and the item as an
					// order, and sends the bid through Api.run. The last BidTask argument is 0 in
					// the first case and 1 in the second.
					switch (kindValue) {
						case 1:
							{
								DetailActivity activity = (DetailActivity) target;
								Bid bid = (Bid) value;
								HashMap cache = DetailActivity.CACHE;
								activity.getClass();
								activity.submit(new BidTask(activity, price, note, minutesValue, 0), new BidCallback(activity, bid), "bid");
								break;
							}
						default:
							{
								HallFragment fragment = (HallFragment) target;
								Order order = (Order) value;
								String[] labels = HallFragment.LABELS;
								fragment.getClass();
								Api.run(new BidTask(order, price, note, minutesValue, 1), new app.data.request.BidCallback(fragment));
								break;
							}
					}
					return;
				}
			case 2:
				{
					TabAdapter adapter = (TabAdapter) third;
					int[] selected = (int[]) fourth;
					TextViewHolder holder = (TextViewHolder) second;
					RecyclerView recycler = (RecyclerView) first;
					Runnable[] runnables = (Runnable[]) fifthVal;
					adapter.getClass();
					// A holder that is no longer bound to a position reports NO_POSITION. Ignoring
					// that click keeps -1 out of selected[0].
					if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
					// Stores the new selection, scrolls to it and rebinds every cell so the
					// highlight moves. The optional runnables[0] then runs.
					recycler.smoothScrollToPosition(selected[0] = holder.getAdapterPosition());
					adapter.notifyDataSetChanged();
					Runnable runnable = runnables[0];
					if (runnable != null) {
						runnable.run();
					}
					return;
				}
			case 3:
				{
					IconTextViewHolder holder = (IconTextViewHolder) second;
					SheetDialog sheet = (SheetDialog) third;
					BiConsumer consumer = (BiConsumer) fourth;
					Category category = (Category) first;
					Category.Sub sub = (Category.Sub) fifthVal;
					// The cell is marked selected before the 80 ms shrink. ScaleInRunnable then
					// continues with the sheet, the consumer and the chosen category.
					holder.itemView.setSelected(true);
					int parseColor = Color.parseColor("#00C49A");
					holder.label.setTextColor(parseColor);
					view.animate().scaleX(0.92F).scaleY(0.92F).setDuration(80L).withEndAction(new ScaleInRunnable(view, sheet, consumer, category, sub)).start();
					return;
				}
			case 4:
				{
					DetailActivity activity = (DetailActivity) third;
					EditText addressField = (EditText) first;
					EditText contactField = (EditText) second;
					EditText phoneField = (EditText) fourth;
					Dialog dialog = (Dialog) fifthVal;
					HashMap cache = DetailActivity.CACHE;
					activity.getClass();
					String address = addressField.getText().toString().trim();
					String contact = TextUtil.trimmedText(contactField);
					String phone = TextUtil.trimmedText(phoneField);
					String message;
					// The checks run in order and only the first failure is shown. The address
					// needs at least 4 characters and the contact must not be empty. The phone
					// must be 11 digits starting with 1, or a 3–4 digit area code starting with 0,
					// a dash and 7–8 digits, for example 010-12345678.
					if (address.length() < 4) {
						message = "请填写新的送达地址（至少4个字）";
					}
					else if (contact.isEmpty()) {
						message = "请填写送达联系人";
					}
					else {
						if (phone.matches("1\\d{10}|0\\d{2,3}-\\d{7,8}")) {
							dialog.dismiss();
							// The new destination and contact are sent with lat2 and lng2 set to
							// 0, and submitted under the tag change_address.
							HashMap map = new HashMap<String, Object>();
							map.put("toLocation", address);
							map.put("toContact", contact);
							map.put("toPhone", phone);
							Integer zero = 0;
							map.put("lat2", zero);
							map.put("lng2", zero);
							activity.submit(new ApiCallTask(activity, map, null, 1), new AddressChangeCallback(activity), "change_address");
							return;
						}
						message = "请填写有效的送达联系电话";
					}
					activity.showMessage(message);
					return;
				}
			case 5:
				{
					DetailActivity activity = (DetailActivity) third;
					boolean[] checked = (boolean[]) second;
					String[] options = (String[]) first;
					int[] ids = (int[]) fourth;
					android.app.AlertDialog dialog = (AlertDialog) fifthVal;
					HashMap cache = DetailActivity.CACHE;
					activity.getClass();
					ArrayList list = new ArrayList();
					// Collects, in index order, the options whose box is checked. options must be
					// at least as long as checked.
					for (; index < checked.length; ++index) {
						if (checked[index]) {
							list.add(options[index]);
						}
					}
					Api.run(new ApiCallTask(activity, ids, list, 2), new SelectCallback(activity, dialog));
					return;
				}
			case 6:
				{
					DetailActivity activity = (DetailActivity) third;
					LinearLayout layout = (LinearLayout) second;
					TextView view1 = (TextView) fourth;
					HashMap cache = DetailActivity.CACHE;
					activity.getClass();
					// Sends an OrderActionCall with code 5; ProgressRenderCallback fills the
					// layout and the text view with the result.
					Api.run(new OrderActionCall(activity, 5), new ProgressRenderCallback(activity, layout, view1));
					return;
				}
			case 7:
				{
					PartProduct.Part[] parts = (PartProduct.Part[]) third;
					PartProduct.Part part = (PartProduct.Part) second;
					EditText text = (EditText) first;
					TextView view1 = (EditText) fourth;
					TextView view2 = (TextView) fifthVal;
					HashMap cache = DetailActivity.CACHE;
					// Writing parts[0] records the choice in the array the creator passed in.
					parts[0] = part;
					StringBuilder builder = new StringBuilder().append(part.name);
					String spec = part.spec;
					// The field shows the name, plus the spec in full-width brackets when the spec
					// is non-empty. The cursor then moves to the end.
					text.setText(builder.append(spec != null && !spec.isEmpty() ? TextBuilder.appendAndBuild(new StringBuilder("（"), part.spec, "）") : "").toString());
					text.setSelection(text.getText().length());
					view1.setText(ToastUtils.formatAmount(part.market));
					// The allowed range is 80% to 120% of the market price, rounded to cents. For
					// example, market 33.33 gives 26.66 to 40.00.
					double minPrice = Math.round(part.market * 0.8 * 100.0) / 100.0;
					double maxPrice = Math.round(part.market * 1.2 * 100.0) / 100.0;
					view2.setText("已选「" + part.name + "」市场价 ¥" + ToastUtils.formatAmount(part.market) + "，允许报价 ¥" + ToastUtils.formatAmount(minPrice) + " ~ ¥" + ToastUtils.formatAmount(maxPrice));
					view2.setVisibility(View.VISIBLE);
					return;
				}
			case 8:
				{
					HallFragment fragment = (HallFragment) third;
					FrameLayout layout = (FrameLayout) second;
					View view1 = (View) fourth;
					TextView view2 = (TextView) first;
					TextView view3 = (TextView) fifthVal;
					String[] labels = HallFragment.LABELS;
					fragment.getClass();
					// Only a click on btn_worker sets index to 1. Any other view leaves index at
					// 0, and the branch then does nothing.
					if (view.getId() == R.id.btn_worker) {
						index = 1;
					}
					if (index != 0) {
						String role;
						if (index != 0) {
							role = "worker";
						}
						else {
							role = "user";
						}
						// For the worker role, the version tip shows only while the fragment is
						// still added.
						if (!role.equals("shop")) {
							if (!fragment.isAdded()) {
								return;
							}
						}
						else {
							// Slides the indicator to the second half. The gap is 4 dp, so a 300
							// px layout at density 2 gives an offset of (300 - 16) / 2 = 142.
							float gap = layout.getResources().getDisplayMetrics().density * 4.0F;
							int max = Math.max(1, (int) ((layout.getWidth() - gap * 2.0F) / 2.0F));
							boolean disabled = AnimUtils.isAnimationDisabled(fragment.requireContext());
							float start = 0.0F;
							if (disabled) {
								view1.setTranslationX(index != 0 ? max : start);
							}
							else {
								view1.animate().translationX(index != 0 ? max : start).setDuration(180L).start();
							}
							view2.setTextColor(index != 0 ? -9011564 : -16736642);
							view3.setTextColor(index == 0 ? -9011564 : -16736642);
							Typeface typeface = Typeface.DEFAULT;
							view2.setTypeface(typeface, index ^ 1);
							view3.setTypeface(typeface, index);
							if (!disabled) {
								// With animation on, the follow-up is posted 130 ms later; with
								// animation off, it runs at once, guarded by isAdded.
								layout.postDelayed(new ConfirmDialogClickListener(17, fragment, role), 130L);
								return;
							}
							if (!fragment.isAdded()) {
								return;
							}
						}
						AppVersionTips.showVersionTip(fragment.requireActivity(), role);
					}
					return;
				}
			default:
				{
					WalletActivity activity = (WalletActivity) third;
					TextView view1 = (TextView) second;
					TextView view2 = (TextView) fourth;
					TextView view3 = (TextView) first;
					View view4 = (View) fifthVal;
					int requestCode = WalletActivity.REQUEST_CODE;
					activity.getClass();
					String period;
					// The clicked view picks the period, and view3 or any other view means day.
					// Every tab is restyled so only one shows as selected, and then that period
					// and its range are loaded into view4.
					if (view == view1) {
						period = "week";
					}
					else if (view == view2) {
						period = "month";
					}
					else {
						period = "day";
					}
					WalletActivity.setTabSelected(view3, period.equals("day"));
					WalletActivity.setTabSelected(view1, period.equals("week"));
					WalletActivity.setTabSelected(view2, period.equals("month"));
					activity.loadPeriod(period, WalletActivity.periodRange(period), view4);
					return;
				}
		}
	}
}
