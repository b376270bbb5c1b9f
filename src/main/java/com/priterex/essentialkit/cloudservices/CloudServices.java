/*
 * Keeps a key-value save record for the signed-in Play Games player in a local SnapshotData and
 * synchronises it with a Play Games saved-game snapshot named from a fixed prefix and the player
 * id. Getters and setters read and write only the local copy. synchronize signs in if needed; the
 * sync listeners then open the snapshot, merge the server copy into the local one, and report
 * conflicting keys to the external-data listener. closeSnapshot writes the local copy back when it
 * has unsaved changes and commits with updated played time. GoogleAuth sign-in callbacks set
 * currentPlayerId, and a change of player resets the local copy on the next open.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.priterex.essentialkit.cloudservices.ICloudServices.IActionCompleteListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IExternalDataChangedListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IInitialiseListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsContentsListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOnUserChangedListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ISyncronizeListener;
import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.socialauth.IAuthenticationListener;
import com.priterex.essentialkit.utilities.ConvertUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.annotations.SkipInCodeGenerator;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CloudServices implements IFeature, IAuthenticationListener
{
    /**
     * The snapshot name is this prefix, a dash and the player id, giving one snapshot per player.
     */
    private final String snapshotPrefixName = "cpnp" + "-" + "snapshot";
    private final String TAG = "CloudServices";
    /**
     * Written into the local copy as its version code each time changes are committed.
     */
    private final int CLOUD_SERVICES_VERSION_CODE = 2;
    /**
     * Marks strings stored by setByteArray as Base64 so getByteArray can tell them from plain
     * text.
     */
    private final String BASE_64_PREFIX = "BASE64";

    Context context;
    boolean fetchedBakcups;
    SnapshotData localSnapshot;
    /**
     * Read and cleared through the reserved backup key instead of the local copy.
     */
    String backupData;
    /**
     * Set when a sync starts and cleared in onSyncronizeFinished; while it is true, synchronize
     * calls only queue their listener.
     */
    private boolean isSyncronizing;
    private String currentPlayerId;
    /**
     * Set by openSnapshot and read during the merge, so a first sync or a user switch forces a
     * merge even when tags match.
     */
    private ExternalChangeReason changeReason;
    private IInitialiseListener currentInitialiseListener;
    private IExternalDataChangedListener externalDataChangedListener;
    private IOnUserChangedListener userChangedListener;
    private SnapshotLoader snapshotLoader;
    private GoogleAuth auth;
    /**
     * Snapshot kept open between openSnapshot and closeSnapshot; reset to null on commit or on a
     * player change.
     */
    private Snapshot currentOpenedSnapshot = null;
    long lastSyncTimestamp = 0;
    /**
     * Player seen by the last openSnapshot; compared with currentPlayerId to tell a first sync or
     * a user switch from a repeat sync.
     */
    private String previousPlayerId = null;
    /**
     * Callers waiting on the current sync; each is notified and removed when it finishes.
     */
    private List<ISyncronizeListener> syncronizeListeners = new ArrayList<>();

    public CloudServices(Context context)
    {
        this.backupData = null;
        this.currentPlayerId = null;
        this.context = context;
        this.lastSyncTimestamp = System.currentTimeMillis();
        this.localSnapshot = new SnapshotData(new PersistentDataStore(context, "CloudServicesLocalCopy"));
        this.snapshotLoader = new SnapshotLoader(context);
        auth = GoogleAuth.getInstance(context);
        // Registers for sign-in callbacks, which set currentPlayerId and finish any pending
        // initialise request.
        auth.AddListener(this);
    }

    public synchronized void synchronize(ISyncronizeListener listener)
    {
        // Defaults to allowing an interactive sign-in when the player is not signed in.
        synchronize(listener, true);
    }

    public synchronized void synchronize(ISyncronizeListener listener, boolean forceRelogin)
    {
        if (listener != null)
        {
            // The listener is queued even when a sync is already running, so it receives that
            // sync's result.
            syncronizeListeners.add(listener);
        }

        if (isSyncronizing)
        {
            Logger.debug("Scynronize is already progresss...");
            return;
        }

        isSyncronizing = true;
        Logger.debug("Started syncronizing...");
        // Sign-in completion continues through SyncInitialiseListener; the flag stays set until
        // onSyncronizeFinished runs.
        initialise(new SyncInitialiseListener(this),forceRelogin);
    }

    final void loadSnapshotsBackup(final IActionCompleteListener listener) {
        String[] snapshotNames = new String[0];
        Logger.debug("LoadSnapshots");

        snapshotLoader.loadSnapshots(snapshotNames, new LoadBackupsListener(this,listener));
    }

    final void closeSnapshot(long playedTimeSessionInSeconds, final ICloseSnapshotListener listener)
    {
        if (currentOpenedSnapshot != null)
        {
            Logger.debug("Preparing to commit snapshot...");
            // Fetch metadata of snapshot, we need change meta data here.
            SnapshotMetadata metadata = currentOpenedSnapshot.getMetadata();
            long oldPlayedTime = metadata.getPlayedTime();
            Logger.debug("Past played Time : " + oldPlayedTime + " Current Session Time : "
                    + playedTimeSessionInSeconds);
            // A negative stored played time counts as 0; e.g. 120000 ms stored plus a 30 s session
            // gives 150000 ms.
            long playedTimeInMillis = (oldPlayedTime < 0 ? 0 : oldPlayedTime) + playedTimeSessionInSeconds * 1000;

            final Snapshot currentSnapshot = currentOpenedSnapshot;
            // Read before any new tag is stamped below, and handed to the commit listener.
            final long startTag = localSnapshot.getTag();

            // Contents are rewritten only when the local copy has unsaved changes; otherwise only
            // the played time is updated.
            if (localSnapshot.isWriteDirty())
            {
                Logger.debug("New changes found... committing..." + localSnapshot.toString());

                // Out of sync, Update updated values again and time stamp and save it
                long currentTimeStamp = System.currentTimeMillis();
                // Stamping the current time as the tag lets later opens detect, by tag, whether
                // the server copy matches the local one.
                localSnapshot.setTag(currentTimeStamp);
                localSnapshot.setVersionCode(CLOUD_SERVICES_VERSION_CODE);
                currentOpenedSnapshot.getSnapshotContents()
                        .writeBytes(localSnapshot.toString(true).getBytes(StringUtil.CHAR_SET));
                Logger.debug("Committed : " + localSnapshot.toString(true));
            }

            SnapshotMetadataChange metadataChange =
                    new SnapshotMetadataChange.Builder().setPlayedTimeMillis(playedTimeInMillis).build();

            Logger.debug("Total Played Time - " + playedTimeInMillis + "Played time for this session - " + playedTimeSessionInSeconds);
            Logger.debug("Closing snapshot...");
            final SnapshotsClient snapshotsClient = getSnapshotClient();
            snapshotsClient.commitAndClose(currentSnapshot, metadataChange).addOnCompleteListener(
                    new CommitSnapshotListener(this, listener, startTag, snapshotsClient,
                            currentSnapshot));

            // Cleared at once, before the commit finishes, so the next open fetches the snapshot
            // from the service again.
            currentOpenedSnapshot = null;
        }
        else
        {
            // Without an open snapshot nothing is committed.
            listener.onFailure("Open snapshot before saving.");
        }
    }

    private SnapshotsClient getSnapshotClient()
    {
        // The cast requires the constructor's context to be an Activity.
        return PlayGames.getSnapshotsClient((Activity) context);
    }

    String getSnapshotName()
    {
        // Uses auth's current player id, e.g. "cpnp-snapshot-" followed by that id.
        return snapshotPrefixName + "-" + auth.getPlayerId();
    }

    private void initialise(IInitialiseListener listener, boolean canForceRelogin)
    {
        Logger.debug("Connecting...");

        // Stored so onSigninSuccessful or onSigninFailed can finish the request after the
        // asynchronous sign-in.
        currentInitialiseListener = listener;
        if (!auth.isSignedIn())
        {
            if (!canForceRelogin) {
                // Fails through the same path as a real sign-in failure, which also clears the
                // stored listener.
                onSigninFailed("Not allowed to force relogin.");
                return;
            }

            ((Activity)context).runOnUiThread (() -> auth.Authenticate(canForceRelogin));
        }
        else
        {
            if (listener != null)
            {
                // Already signed in: succeeds at once without updating currentPlayerId.
                listener.onSuccess();
            }
        }
    }

    final void continueOpeningSnapshot(Snapshot snapshot, IOpenSnapshotListener listener)
    {
        try
        {
            // Kept open so closeSnapshot can later commit to it.
            currentOpenedSnapshot = snapshot;
            byte[] bytes = snapshot.getSnapshotContents().readFully();
            // No need to persist server values.
            SnapshotData serverSnapshotData = new SnapshotData(new MemoryDataStore());
            serverSnapshotData.load(bytes);

            // Merges when tags differ, and on a first sync or user change even when they match,
            // since the local copy was just reset.
            if (!serverSnapshotData.hasSameTag(localSnapshot) || changeReason == ExternalChangeReason.InitialSync
                    || changeReason == ExternalChangeReason.UserChange)
            {
                Logger.debug(
                        String.format("Server version tag[%d] is different from local version tag[%d]", serverSnapshotData.getTag(),
                                localSnapshot.getTag()));


                // Computed before updateFrom overwrites the local values, while the differences
                // are still visible.
                List<String> conflictingKeys = serverSnapshotData.getChangedKeys(localSnapshot, false);

                Logger.debug("External Copy : " + serverSnapshotData);
                Logger.debug("Local Copy : " + localSnapshot);

                // Found changes...
                localSnapshot.updateFrom(serverSnapshotData);

                Logger.debug("Updated local Copy with server copy : " + localSnapshot);

                // The listener hears only of syncs where at least one key differed.
                if (conflictingKeys.size() > 0)
                {

                    Logger.debug("Found conflicting keys : " + conflictingKeys.size()
                            + " Change reason : " + changeReason);

                    if (externalDataChangedListener != null)
                    {
                        externalDataChangedListener.onChange(changeReason, conflictingKeys.toArray(new String[conflictingKeys.size()]));
                    }
                    else
                    {
                        Logger.warning("No external data changed listener found. Set one with setExternalDataChangedListener");
                    }
                }
            }

            listener.onSuccess(snapshot);
        }
        catch (Exception e)
        {
            Logger.error("Error while reading Snapshot. Try again later..." + e );
            // Any read or parse error goes to the listener with its message, while
            // currentOpenedSnapshot stays set to this snapshot.
            listener.onFailure(e.getMessage());
        }
    }

    final void loadSnapshotContents(JSONObject backups, List<SnapshotMetadata> arrayList, final ILoadSnapshotsContentsListener listener)
    {
        // Loads backups one at a time, consuming the list in place: the head is removed and
        // opened, and OpenBackupListener receives the remainder to continue; an empty list ends
        // with the accumulated backups.
        if (arrayList.size() > 0)
        {
            final SnapshotMetadata nextSnapshotoToLoad = arrayList.remove(0);
            Logger.debug("Loading snapshot : " + nextSnapshotoToLoad.getUniqueName());
            snapshotLoader.openSnapshot(nextSnapshotoToLoad.getUniqueName(),false,
                    3,
                    new OpenBackupListener(this, nextSnapshotoToLoad, backups, arrayList, listener));
        }
        else
        {
            listener.onSuccess(backups);
        }
    }

    private void openSnapshot(final IOpenSnapshotListener listener)
    {
        Logger.debug("Opening snapshot...");
        // Default reason when the same player syncs again.
        changeReason = ExternalChangeReason.ServerSync;

        if (currentPlayerId == null)
        {
            listener.onFailure("Player not available!");
            return;
        }

        // e.g. previous null and current "p1" gives InitialSync; previous "p1" and current "p2"
        // gives UserChange.
        if (!currentPlayerId.equals(previousPlayerId))
        {
            changeReason = ExternalChangeReason.InitialSync;
            if (previousPlayerId != null)
            {
                changeReason = ExternalChangeReason.UserChange;
            }

            // User has changed, reset local copy with new values
            currentOpenedSnapshot = null;
            // Loading an empty object clears the previous player's values before the merge.
            localSnapshot.load(new JSONObject());
        }

        // Recorded before the open, so a failed open still counts this player as seen.
        previousPlayerId = currentPlayerId;

         final String snapshotName = getSnapshotName();

         final SnapshotsClient snapshotsClient = getSnapshotClient();
        // Create the snapshot if not present
        if (currentOpenedSnapshot != null)
        {
            // Continue using current opened snapshot
            Logger.debug("Already opened the snapshot. Yet to get saved.");
            // Reuses the uncommitted snapshot and runs the merge against it again.
            continueOpeningSnapshot(currentOpenedSnapshot, listener);
        }
        else
        {
            try
            {
                // true creates the snapshot when absent, and conflicts keep the copy with the
                // longest played time.
                snapshotsClient.open(snapshotName, true, SnapshotsClient.RESOLUTION_POLICY_LONGEST_PLAYTIME)
                        .addOnCompleteListener(new OpenSnapshotListener(this, snapshotsClient, listener));
            }
            catch (Exception ex)
            {
                listener.onFailure(ex.getMessage());
            }
        }
    }

    final void startOpeningSnapshot()
    {
        openSnapshot(new SyncSnapshotListener(this));
    }

    private void showSavedGamesUI()
    {
        // Requests the selection screen with add and delete allowed and at most 5 slots.
        PlayGames.getSnapshotsClient((Activity)context)
                .getSelectSnapshotIntent("Saved Slots", true, true, 5)
                .addOnSuccessListener(new SavedGamesUIListener(this));
    }

    public boolean getBool(String key)
    {
        // A missing key reads as false; the other numeric getters likewise default to 0, and
        // getString to null.
        Object value = localSnapshot.getValue(key);
        boolean boolVal = false;
        if (value != null)
        {
            boolVal = ConvertUtil.ToBoolean(value);
        }

        return boolVal;
    }

    public BytesWrapper getByteArray(String key)
    {
        String base64Text = getString(key);

        if (base64Text == null)
        {
            // A missing key gives a wrapper around null rather than null itself.
            return new BytesWrapper(null);
        }

        byte[] data;

        // Values written by setByteArray carry the prefix and are Base64-decoded; any other string
        // comes back as its raw bytes in StringUtil.CHAR_SET.
        if (base64Text.startsWith(BASE_64_PREFIX))
        {
            data = android.util.Base64.decode(base64Text.replace(BASE_64_PREFIX, ""), android.util.Base64.DEFAULT);
        }
        else
        {
            data = base64Text.getBytes(StringUtil.CHAR_SET);
        }

        return new BytesWrapper(data);
    }

    public double getDouble(String key)
    {
        Object value = localSnapshot.getValue(key);
        double doubleValue = 0.0;
        if (value != null)
        {
            doubleValue = ConvertUtil.ToDouble(value);
        }
        return doubleValue;
    }

    @Override
    public String getFeatureName()
    {
        return "Cloud Services";
    }

    public long getLong(String key)
    {
        Object value = localSnapshot.getValue(key);
        long longValue = 0;
        if (value != null)
        {
            longValue = ConvertUtil.ToLong(value);
        }

        return longValue;
    }

    public String getSnapshot()
    {
        return localSnapshot.toString();
    }

    public String getString(String key)
    {
        // The reserved key is served from backupData, not from the local copy.
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"))
        {
            return backupData;
        }

        Object value = localSnapshot.getValue(key);
        if (value != null)
        {
            return String.valueOf(value);
        }
        else
        {
            return null;
        }
    }

    public boolean hasKey(String key)
    {
        return localSnapshot.hasKey(key);
    }

    @SkipInCodeGenerator
    @Override
    public void onSigninFailed(String error)
    {
        // Clearing the player makes openSnapshot fail until the next successful sign-in.
        this.currentPlayerId = null;

        if (currentInitialiseListener != null)
        {
            currentInitialiseListener.onFailed(error);
        }

        // Cleared after the call so a later callback cannot finish the same request twice.
        currentInitialiseListener = null;
    }

    @SkipInCodeGenerator
    @Override
    public void onSigninSuccessful(Player player)
    {
        currentPlayerId = player.getPlayerId();

        if (userChangedListener != null)
        {
            // Fires on each successful sign-in, before the pending initialise request completes.
            userChangedListener.onChange(currentPlayerId);
        }

        if (currentInitialiseListener != null)
        {
            currentInitialiseListener.onSuccess();
        }

        currentInitialiseListener = null;
    }

    @SkipInCodeGenerator
    @Override
    public void onSignoutSuccessful()
    {
        currentPlayerId = null;
    }

    public void onSyncronizeFinished(String errMsg)
    {
        synchronized (syncronizeListeners)
        {
            isSyncronizing = false;

            // Walks backwards so removing by index skips no entry; a null or empty message counts
            // as success for every listener.
            for (int i = syncronizeListeners.size() - 1 ; i >= 0 ; i--)
            {
                ISyncronizeListener syncronizeListener = syncronizeListeners.get(i);

                if (StringUtil.isNullOrEmpty(errMsg))
                {
                    syncronizeListener.onSuccess();
                }
                else
                {
                    syncronizeListener.onFailure(errMsg);
                }

                syncronizeListeners.remove(i);
            }
        }

        Logger.debug("Finished syncronizing...  Error = " + errMsg);
    }

    public void removeAllKeys()
    {
        // Removal goes through removeKey, so the reserved backup key also clears backupData.
        Iterator<String> keySet = localSnapshot.getKeys(false);
        while (keySet.hasNext())
        {
            removeKey(keySet.next());
        }
    }

    public void removeKey(String key)
    {
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"))
        {
            backupData = null;
        }

        localSnapshot.remove(key);
    }

    public void setBool(String key, boolean data)
    {
        // Setters change only the local copy; closeSnapshot writes it to the server when the copy
        // reports unsaved changes.
        localSnapshot.setValue(key, data);
    }

    public void setByteArray(String key, BytesWrapper arrayOfBytes)
    {
        // The DEFAULT flag inserts line breaks into the encoded text, which decode accepts again
        // in getByteArray.
        String dataString = new String(android.util.Base64.encode(arrayOfBytes.getBytes(), android.util.Base64.DEFAULT));
        dataString = BASE_64_PREFIX + dataString;
        localSnapshot.setValue(key, dataString);
    }

    public void setDouble(String key, double doubleData)
    {
        localSnapshot.setValue(key, doubleData);
    }

    public void setExternalDataChangedListener(IExternalDataChangedListener externalDataChangedListener)
    {
        this.externalDataChangedListener = externalDataChangedListener;
    }

    public void setLong(String key, long longData)
    {
        localSnapshot.setValue(key, longData);
    }

    public void setString(String key, String stringData)
    {
        localSnapshot.setValue(key, stringData);
    }

    public void setUserChangedListener(IOnUserChangedListener listener)
    {
        userChangedListener = listener;
    }

}
