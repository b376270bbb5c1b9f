/*
 * Drives the updater and cloud services end to end under Robolectric, printing every callback. The
 * update part offers version 5 in the fake store, requests info and prompts. It idles the main
 * looper so both callbacks arrive, then walks the fake store through accept, download start and
 * completion. The cloud part sets a signed-in player, syncs, writes one value of each type, syncs
 * again and reads everything back through a new instance.
 */
package com.priterex.essentialkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.priterex.essentialkit.appupdater.AppUpdater;
import com.priterex.essentialkit.appupdater.IOnPromptUpdateComplete;
import com.priterex.essentialkit.appupdater.IOnRequestUpdateInfoComplete;
import com.priterex.essentialkit.appupdater.PromptUpdateOptions;
import com.priterex.essentialkit.appupdater.UpdateStatus;
import com.priterex.essentialkit.cloudservices.CloudServices;
import com.priterex.essentialkit.cloudservices.ICloudServices.ISyncronizeListener;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Plays the game engine's part: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example implements IOnRequestUpdateInfoComplete, IOnPromptUpdateComplete, ISyncronizeListener
{
    public void onSuccess(UpdateStatus status) { System.out.println("Update status: " + status); }
    public void onDownloadProgressUpdate(float progress) { System.out.println("Download progress: " + progress); }
    /**
     * Serves both update interfaces, so info failures and prompt failures print alike.
     */
    public void onFailure(ErrorInfo error) { System.out.println("Update failed: " + error.code); }
    public void onSuccess() { System.out.println("Synchronized"); }
    public void onFailure(String error) { System.out.println("Synchronize failed: " + error); }

    @Test
    public void run()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast needs the factory to return a FakeAppUpdateManager; its calls below act as the
        // user and the store.
        FakeAppUpdateManager store = (FakeAppUpdateManager) AppUpdateManagerFactory.create(activity);
        store.setUpdateAvailable(5);
        AppUpdater updater = new AppUpdater(activity);
        updater.requestUpdateInfo(this);
        updater.promptUpdate(new PromptUpdateOptions("Update", "Version 5 is out.", false, true), this);
        // Queued callbacks run only when the main looper is idled, so the info and prompt results
        // print before the fake user acts.
        shadowOf(Looper.getMainLooper()).idle();
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();

        // A player id must be set before syncing, since snapshot calls need a signed-in player.
        GamesSignInClient.signedInPlayerId = "player1";
        CloudServices cloudServices = new CloudServices(activity);
        cloudServices.synchronize(this);
        shadowOf(Looper.getMainLooper()).idle();
        cloudServices.setBool("sound", true);
        cloudServices.setLong("coins", 250);
        cloudServices.setDouble("speed", 1.5);
        cloudServices.setString("name", "Ann");
        cloudServices.setByteArray("bytes", new BytesWrapper(new byte[] {1, 2}));
        cloudServices.synchronize(this);
        shadowOf(Looper.getMainLooper()).idle();
        // A new instance reads only the device copy, so this shows the values were kept.
        CloudServices restarted = new CloudServices(activity);
        System.out.println("Read back: " + restarted.getBool("sound") + " " + restarted.getLong("coins") + " "
                + restarted.getDouble("speed") + " " + restarted.getString("name") + " " + restarted.getByteArray("bytes").getBytes().length);
        System.out.println("Snapshot: " + restarted.getSnapshot());
    }
}
