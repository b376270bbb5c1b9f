/*
 * Checks the updater against the fake Play Core store. Every status, progress value and error code
 * is appended to results, so each test asserts the exact callback sequence.
 */
package com.priterex.essentialkit.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest implements IOnRequestUpdateInfoComplete, IOnPromptUpdateComplete
{
    /**
     * JUnit builds a new instance per test, so each test starts with a fresh activity, updater and
     * fake store.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AppUpdater updater = new AppUpdater(activity);
    private final FakeAppUpdateManager store = (FakeAppUpdateManager) AppUpdateManagerFactory.create(activity);
    private final List<Object> results = new ArrayList<>();

    public void onSuccess(UpdateStatus status) { results.add(status); }
    public void onDownloadProgressUpdate(float progress) { results.add(progress); }
    public void onFailure(ErrorInfo error) { results.add(error.code); }

    private void prompt(boolean isForceUpdate)
    {
        updater.promptUpdate(new PromptUpdateOptions("New version", "Update now?", isForceUpdate, true), this);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestUpdateInfoReportsTheStoreStatus()
    {
        updater.requestUpdateInfo(this);
        shadowOf(Looper.getMainLooper()).idle();
        // The first request ran with nothing offered, hence UpdateNotAvailable; this one sees
        // version 5.
        store.setUpdateAvailable(5);
        updater.requestUpdateInfo(this);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(UpdateStatus.UpdateNotAvailable, UpdateStatus.UpdateAvailable), results);
    }

    @Test
    public void promptUpdateDownloadsAndInstalls()
    {
        store.setUpdateAvailable(5);
        prompt(false);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.setTotalBytesToDownload(100);
        store.setBytesDownloaded(50);
        store.downloadCompletes();
        // Two zeros come before any bytes arrive, 50 of 100 bytes gives 0.5, and completion gives
        // 1. No status or error is reported in between.
        assertEquals(Arrays.asList(0f, 0f, 0.5f, 1f), results);
        // After the download completes the install is started, which the fake store shows as its
        // splash screen.
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void promptUpdateReportsCancelledDownloadAndNoUpdate()
    {
        // Nothing is offered yet, so this prompt fails with UpdateNotAvailable.
        prompt(false);
        store.setUpdateAvailable(5);
        prompt(false);
        store.userAcceptsUpdate();
        store.userCancelsDownload();
        assertEquals(Arrays.asList(AppUpdaterErrorCode.UpdateNotAvailable, AppUpdaterErrorCode.UpdateCancelled), results);
    }

    @Test
    public void promptUpdateOfATypeTheStoreDisallowsShowsTheAlert()
    {
        // Only flexible updates are allowed, while the forced prompt below asks for another type.
        store.setUpdateAvailable(5, AppUpdateType.FLEXIBLE);
        prompt(true);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The alert's positive button opens the store listing built from the package name.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // A single 0 and no error means a refused update type leads to the store alert instead of
        // onFailure.
        assertEquals(Arrays.asList(0f), results);
    }
}
