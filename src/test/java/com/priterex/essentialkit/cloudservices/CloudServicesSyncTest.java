/*
 * Tests sync against the in-memory snapshot store, which is keyed by the static signed-in player
 * id. That id and the saved snapshots are static, so they carry from one test to the next, and the
 * name-sorted method order matters. Each callback appends a string to results, and each test
 * checks the whole sequence.
 */
package com.priterex.essentialkit.cloudservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.priterex.essentialkit.cloudservices.ICloudServices.IExternalDataChangedListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ISyncronizeListener;
import com.priterex.essentialkit.socialauth.GoogleAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The sign-in lasts for the process: the first test runs signed out.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudServicesSyncTest implements ISyncronizeListener, IExternalDataChangedListener
{
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    public void onSuccess() { results.add("synced"); }
    public void onFailure(String error) { results.add(error); }

    public void onChange(ExternalChangeReason reason, String[] changedKeys)
    {
        // Sorted so the recorded text does not depend on the order the keys are reported in.
        Arrays.sort(changedKeys);
        results.add(reason + Arrays.toString(changedKeys));
    }

    private CloudServices sync(CloudServices cloudServices)
    {
        cloudServices.synchronize(this);
        shadowOf(Looper.getMainLooper()).idle();
        return cloudServices;
    }

    /**
     * Writes a snapshot directly as the given player, without CloudServices, like data saved from
     * elsewhere.
     */
    private void save(String playerId, String name, String content)
    {
        GamesSignInClient.signedInPlayerId = playerId;
        SnapshotsClient server = PlayGames.getSnapshotsClient(activity);
        server.open(name, true, SnapshotsClient.RESOLUTION_POLICY_LONGEST_PLAYTIME).addOnSuccessListener(result ->
        {
            result.getData().getSnapshotContents().writeBytes(content.getBytes());
            server.commitAndClose(result.getData(), new SnapshotMetadataChange.Builder().setPlayedTimeMillis(0).build());
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a_signedOutPlayerMayNotBeForcedToSignIn()
    {
        // Passing false forbids forcing a sign-in, so with no player the sync fails at once,
        // before any looper idle.
        new CloudServices(activity).synchronize(this, false);
        assertEquals(Arrays.asList("Not allowed to force relogin."), results);
    }

    @Test
    public void b_syncKeepsValuesAndBackupsOnTheServer()
    {
        // slot is not the player's own snapshot, so the first sync collects it as a backup.
        save("player1", "slot", "saved");
        CloudServices device = new CloudServices(activity);
        // With the last sync set 90 s back, the first sync records 90 s of play. The final check
        // prints 90000 ms / 60000 = 1 minute.
        device.lastSyncTimestamp -= 90_000;
        sync(device);
        device.setLong("score", 10);
        device.setString("name", "Ann");
        sync(device);
        // Clearing the device copy makes the next instance start empty and take every key from the
        // server.
        activity.getSharedPreferences("CloudServicesLocalCopy", Context.MODE_PRIVATE).edit().clear().commit();
        CloudServices cleared = new CloudServices(activity);
        cleared.setExternalDataChangedListener(this);
        sync(cleared);
        assertEquals(10, cleared.getLong("score"));
        // The first instance keeps the backups as JSON text under this reserved key, holding
        // slot's content.
        assertEquals("{\"slot\":\"saved\"}", device.getString("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"));
        PlayGames.getSnapshotsClient(activity).open("cpnp-snapshot-player1", false, SnapshotsClient.RESOLUTION_POLICY_LONGEST_PLAYTIME)
                .addOnSuccessListener(r -> results.add("" + r.getData().getMetadata().getPlayedTime() / 60_000));
        shadowOf(Looper.getMainLooper()).idle();
        // The cleared instance reports both server keys as an InitialSync change before its own
        // sync succeeds.
        assertEquals(Arrays.asList("synced", "synced", "InitialSync[name, score]", "synced", "1"), results);
    }

    @Test
    public void c_anotherPlayerGetsTheirOwnCopy()
    {
        CloudServices cloudServices = new CloudServices(activity);
        cloudServices.setExternalDataChangedListener(this);
        cloudServices.setUserChangedListener(results::add);
        // Each sign-in reports the player id to the user-changed listener before any sync.
        signIn("player2");
        sync(cloudServices);
        cloudServices.setLong("coins", 5);
        // Saving under player3's own snapshot name puts level 3 on the server for the switch to
        // load.
        save("player3", "cpnp-snapshot-player3", "{\"level\":3}");
        signIn("player3");
        sync(cloudServices);
        // player2's unsynced coins are dropped on the switch, and the server's keys arrive as a
        // UserChange.
        assertFalse(cloudServices.hasKey("coins"));
        assertEquals(3, cloudServices.getLong("level"));
        assertEquals(Arrays.asList("player2", "synced", "player3", "UserChange[level]", "synced"), results);
    }

    private void signIn(String playerId)
    {
        GamesSignInClient.signedInPlayerId = playerId;
        // The looper is idled so the sign-in callbacks, including the user change, arrive before
        // this returns.
        GoogleAuth.getInstance(activity).Authenticate(true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
