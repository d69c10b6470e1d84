/*
 * Robolectric tests for download handling. They enqueue a download through the shadow
 * DownloadManager, send broadcasts, and check which activity, if any, gets started in response.
 */
package com.uzmap.pkg.uzapp;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UPExtraBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper runs the receivers for the broadcast. The next started activity is
     * then popped, or null if none was started.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void completedDownloadOpensInViewerWhileActive() throws Exception {
        File file = new File(app.getFilesDir(), "my file.txt");
        byte[] bytes = {1, 2, 3};
        Files.write(file.toPath(), bytes);
        UPExtraBridge.DownloadState state = new UPExtraBridge.DownloadState();
        state.manager = app.getSystemService(DownloadManager.class);
        Request request = new Request(Uri.parse("http://localhost"))
                .setDestinationUri(Uri.fromFile(file));
        state.id = state.manager.enqueue(request);
        UPExtraBridge.registerDownloadReceiver(app, state);

        // The viewer opens only when the app is active and the download has succeeded: active but
        // still pending starts nothing, successful but inactive starts nothing, and both together
        // start it.
        state.active = true;
        assertNull(broadcast(ACTION_DOWNLOAD_COMPLETE));
        shadowOf(request).setStatus(STATUS_SUCCESSFUL);
        state.active = false;
        assertNull(broadcast(ACTION_DOWNLOAD_COMPLETE));
        state.active = true;
        Intent view = broadcast(ACTION_DOWNLOAD_COMPLETE);
        // The file is exposed through a content URI rather than a file URI, and reading it back
        // must give the original bytes.
        assertEquals("content", view.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // After the viewer has opened once, a further completion broadcast must start nothing.
        assertNull(broadcast(ACTION_DOWNLOAD_COMPLETE));
    }

    @Test
    public void notificationClickOpensDownloadList() {
        // A notification click must lead to an activity that shows the downloads list.
        assertEquals(ACTION_VIEW_DOWNLOADS, broadcast(ACTION_NOTIFICATION_CLICKED).getAction());
    }
}
