package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches the system's close-dialogs broadcast, which Android sends when the user leaves for the
 * launcher or the recent-apps list. The home key reports as the primary exit and the recent-apps
 * key as the secondary one.
 */
public class ExitWatcher {
    /**
     * Compared case-sensitively with the broadcast's extra; a missing extra gives null, which
     * matches neither reason.
     */
    static final String REASON_KEY = "reason";
    static final String REASON_HOME = "homekey";
    static final String REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private Listener listener;

    public interface Listener {
        void onPrimaryExit();

        void onSecondaryExit();
    }

    public ExitWatcher(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startWatching() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Each call registers a new receiver that is never unregistered, so a second call would
        // report every exit twice.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(REASON_KEY);
                if (REASON_HOME.equals(reason)) {
                    // The listener is read at each broadcast, so it must be set before the user
                    // can leave; setListener may replace it later.
                    listener.onPrimaryExit();
                } else if (REASON_RECENT_APPS.equals(reason)) {
                    listener.onSecondaryExit();
                }
            }
        };
        // The broadcast comes from the system, so the receiver must be reachable from outside the
        // app on the releases that ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
