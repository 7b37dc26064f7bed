/*
 * Re-arms the AppCallHandler polling alarm on every broadcast this receiver gets, whatever its
 * action.
 */
package app.gallery.applock.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppCallHandler.ActivateAlarm(context);
    }
}
