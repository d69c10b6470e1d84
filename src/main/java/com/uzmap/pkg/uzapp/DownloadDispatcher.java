/*
 * Process-wide singleton that handles download intents: a notification click opens the system
 * downloads list, and any other action is ignored.
 */
package com.uzmap.pkg.uzapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

public class DownloadDispatcher {

    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            Intent view = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is needed because the given context may not be an activity.
            view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
        }
    }
}
