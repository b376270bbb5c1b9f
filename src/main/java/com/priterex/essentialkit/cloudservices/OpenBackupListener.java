/*
 * Handles one backup in a sequential load. Whether the open succeeds or fails, it hands the same
 * backups object, remaining list and final listener back to loadSnapshotContents, so one
 * unreadable backup does not end the load.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsContentsListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;

import java.util.List;

import org.json.JSONObject;

// One backup: its content goes into the backups, then the rest are loaded.
public final class OpenBackupListener implements IOpenSnapshotListener {
    public final CloudServices cloudServices;
    public final SnapshotMetadata metadata;
    /**
     * Shared by every step of the load; each step adds to this same object.
     */
    public final JSONObject backups;
    public final List<SnapshotMetadata> remaining;
    public final ILoadSnapshotsContentsListener listener;

    public OpenBackupListener(CloudServices cloudServices, SnapshotMetadata metadata, JSONObject backups, List<SnapshotMetadata> remaining, ILoadSnapshotsContentsListener listener) {
        this.cloudServices = cloudServices;
        this.metadata = metadata;
        this.backups = backups;
        this.remaining = remaining;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Snapshot snapshot) {
        try {
            // The content is decoded with StringUtil.CHAR_SET and stored under the snapshot's
            // unique name; put replaces any earlier entry of that name.
            this.backups.put(this.metadata.getUniqueName(), new String(snapshot.getSnapshotContents().readFully(), StringUtil.CHAR_SET));
        } catch (Exception e) {
            // A read or decode error is logged and the backup is skipped; the load goes on.
            Logger.error("Failed reading backup : " + e);
        }
        // The snapshot is only read, so it is closed without writing back. The cast needs the
        // context to be an Activity.
        PlayGames.getSnapshotsClient((Activity) this.cloudServices.context).discardAndClose(snapshot);
        this.cloudServices.loadSnapshotContents(this.backups, this.remaining, this.listener);
    }

    @Override
    public final void onFailure(String error) {
        Logger.error(error);
        this.cloudServices.loadSnapshotContents(this.backups, this.remaining, this.listener);
    }
}
