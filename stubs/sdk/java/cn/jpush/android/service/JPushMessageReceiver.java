// Stand-in for the JPush SDK (not served by any registry here): the base of the app's push message
// receiver, a plain Android BroadcastReceiver. No push server delivers here, so it ignores what it gets.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}
}
