/*
 * Wraps Android receiver registration and foreground-service start behind static helpers.
 */
package app.compat.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import live.LiveEventFilter;

import app.text.TextBuilder;

public abstract class ReceiverCompat {
	public static Intent registerReceiverCompat(
			 Context context,
			 BroadcastReceiver receiver,
			 IntentFilter filter,
			 String permission,
			 Handler handler,
			 int flags
			){
		// A non-exported receiver with no permission is guarded by a package-specific permission
		// instead. The app must hold it, or registration fails with a RuntimeException.
		if((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && permission == null){
			String ownPermission = context.getPackageName()+ ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
			if(LiveEventFilter.checkPermission(context, ownPermission) != PackageManager.PERMISSION_GRANTED)
				throw new RuntimeException(TextBuilder.concat("Permission ", ownPermission, " is required by your application to receive broadcasts, please add it to your manifest"));
			// This branch uses the overload without flags, so the caller's other flag bits are
			// dropped.
			return context.registerReceiver(receiver, filter, ownPermission, handler);
		}
		// Only the instant-apps visibility bit is forwarded; every other bit in `flags` is masked
		// off.
		return context.registerReceiver(receiver, filter, permission, handler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
	}

	public static ComponentName startForegroundServiceCompat(Context context, Intent service) {
		return context.startForegroundService(service);
	}
}
