/*
 * Checks MainActivity's update check against the stub server. A higher server version code shows
 * the update dialog, and its sure button queues one DownloadManager request. A simulated
 * completion broadcast then either opens the package installer or shows a failure toast.
 * acceptUpdate and finish share the completion intent: acceptUpdate adds the queued download id,
 * so finish's broadcast names that download. With an equal code, the test waits for the completion
 * receiver to go away and expects no dialog.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.widget.TextView;

import com.eltalin.baidushenghuo.activity.MainActivity;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Version check started by MainActivity: dialog, download into FILE_PATH, install only for a matching package. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private StubServer server;
    /**
     * One intent per test; the id extra is added in acceptUpdate, and receiver checks match it by
     * its action.
     */
    private final Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Returns the first showing dialog holding the update title view, skipping other dialogs; null
     * when there is none.
     */
    private Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_update_title) != null) {
                return d;
            }
        }
        return null;
    }

    /** A higher server code: the dialog offers the update, and its sure button enqueues the download. */
    private DownloadManager.Request acceptUpdate() {
        // The code is raised before the activity is built because the check starts during setup.
        server.data().version.currVersionCode = "11";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("1.0版本闪亮登场，请下载体验", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());

        dialog.findViewById(R.id.tv_update_sure).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // Exactly one request is queued by the sure button.
        assertEquals(1, sdm.getRequestCount());
        // An unfiltered query returns every download, so its first row is the single queued
        // request.
        Cursor cursor = dm.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        return sdm.getRequest(id);
    }

    /** The download finishes; returns the install screen started for it, or null. */
    private Intent finish(DownloadManager.Request request) {
        Application app = RuntimeEnvironment.getApplication();
        // The status is set before the broadcast so the receiver finds a finished download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(complete);
        // Lets the receiver's work run on the main looper before the results are read.
        AppTestSupport.settle(200);
        // The completion receiver is unregistered once it has handled the download.
        assertFalse(shadowOf(app).hasReceiverForIntent(complete));
        Intent started;
        // Drains every started activity, returning the first ACTION_VIEW one and null when none is
        // found.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void higherServerCodeOffersDownloadAndRejectsForeignPackage() throws Exception {
        DownloadManager.Request request = acceptUpdate();
        // The request fetches the package from the stub server's download path.
        assertEquals("http://127.0.0.1:18080/download/app.apk", shadowOf(request).getUri().toString());
        Application app = RuntimeEnvironment.getApplication();
        String folder = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("FILE_PATH");
        String dest = shadowOf(request).getDestination().getPath();
        // The file sits under the FILE_PATH folder, is named after that folder followed by "(",
        // and ends in .apk; a failure message shows the path.
        assertTrue(dest, dest.contains("/" + folder + "/" + folder + "(") && dest.endsWith(".apk"));

        // the downloaded file is no package of this app: no install screen, the user is told
        assertNull(finish(request));
        assertEquals("更新失败,请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedPackageOfThisAppIsInstalled() {
        DownloadManager.Request request = acceptUpdate();
        // the file at the download's destination (the device's public folder) is this app, signed alike
        Application app = RuntimeEnvironment.getApplication();
        // One signature array is given to both the installed app and the archive at the
        // destination, so the package name and signature match.
        Signature[] signed = {new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signed;
        String dest = shadowOf(request).getDestination().getPath();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(dest, archive);
        Intent install = finish(request);
        // The install intent opens the downloaded file with the package archive MIME type.
        assertEquals("file://" + dest, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void equalServerCodeShowsNothing() {
        // The seed's version code equals the app's, so the reply offers nothing newer.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the check registers its completion receiver and drops it once the reply offers nothing newer
        AppTestSupport.waitUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(complete));
        assertNull(updateDialog());
    }
}
