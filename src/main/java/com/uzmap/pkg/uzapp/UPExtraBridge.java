/*
 * Hands each broadcast received by UPExtraBridge to the DownloadDispatcher singleton, and
 * separately registers a DownloadReceiver for DownloadManager actions. The receiver holds a
 * reference to a DownloadState the caller fills in, so id, manager and active can be set or
 * changed after registration. When the tracked download completes successfully, it opens the local
 * file with a viewer for its media type and then unregisters itself.
 */
package com.uzmap.pkg.uzapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UPExtraBridge extends BroadcastReceiver {

    public static void registerDownloadReceiver(Context context, DownloadState state) {
        DownloadReceiver receiver = new DownloadReceiver(state);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The two added actions reach onReceive but are ignored there; only
        // ACTION_DOWNLOAD_COMPLETE is acted on.
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        filter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadDispatcher.getInstance().dispatch(context, intent);
    }

    public static class DownloadState {
        public long id;
        public DownloadManager manager;
        /**
         * Gates all handling: while false, broadcasts are dropped but the receiver stays
         * registered.
         */
        public boolean active;
    }

    public static class DownloadReceiver extends BroadcastReceiver {

        private final DownloadState state;

        public DownloadReceiver(DownloadState state) {
            this.state = state;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!state.active) {
                return;
            }

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                DownloadManager.Query query = new DownloadManager.Query();
                // Filters by the stored state.id, not the id carried in the intent, so any
                // completion triggers a lookup of the tracked download.
                query.setFilterById(state.id);
                Cursor c = state.manager.query(query);
                String uri = null;
                String type = null;
                // Failed, paused or pending downloads leave uri and type null.
                if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL) {
                    uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    type = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                }
                c.close();
                // With no finished row or a missing column, this returns and the receiver stays
                // registered.
                if (null == uri || null == type) {
                    return;
                }
                try {
                    // Turns percent escapes such as "%20" into characters so the path matches the
                    // file on disk; on failure uri stays undecoded.
                    uri = URLDecoder.decode(uri, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Open the downloaded file with a viewer matching its media type
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                // Needed because the activity is started from the application context rather than
                // an activity.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DataProvider.setIntentDataAndType(context, viewIntent, type,
                        new File(uri.replace("file://", "")), false);
                try {
                    context.getApplicationContext().startActivity(viewIntent);
                    // Reached only if startActivity succeeds; if no viewer handles the type, the
                    // receiver stays registered.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
