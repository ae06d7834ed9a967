// Stand-in for the start-up step of Media3's NetworkTypeObserver (a merged lambda; kind 3 is the one used); see README.
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Listens for connectivity changes; each sets the broadcaster's state to the active network type, or -1 when offline. */
public final class TaskRunnable implements Runnable {
    public final StateBroadcaster broadcaster;
    public final Context context;

    /**
     * kind is ignored here; a merged lambda would run the body kind selects.
     */
    public TaskRunnable(int kind, StateBroadcaster broadcaster, Context context) {
        this.broadcaster = broadcaster;
        this.context = context;
    }

    @Override
    public void run() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) receiverContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                broadcaster.setState(info == null || !info.isConnected() ? -1 : info.getType());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
