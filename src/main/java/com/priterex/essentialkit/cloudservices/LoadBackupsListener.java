/*
 * Runs when the player's snapshot list has loaded. The player's own entry is dropped and
 * loadSnapshotContents reads the rest into a new JSON object. That object's text becomes
 * backupData, fetchedBakcups is set, and then the caller's listener completes.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.priterex.essentialkit.cloudservices.ICloudServices.IActionCompleteListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsListener;
import com.priterex.essentialkit.utilities.Logger;

import java.util.List;

import org.json.JSONObject;

// The player's snapshots: all but the player's own are loaded as backups.
public final class LoadBackupsListener implements ILoadSnapshotsListener {
    public final CloudServices cloudServices;
    public final IActionCompleteListener listener;

    public LoadBackupsListener(CloudServices cloudServices, IActionCompleteListener listener) {
        this.cloudServices = cloudServices;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(List<SnapshotMetadata> snapshots) {
        String ownSnapshotName = this.cloudServices.getSnapshotName();
        // removeIf changes the list passed in, so the list must be modifiable; an unmodifiable
        // list would throw UnsupportedOperationException.
        snapshots.removeIf(metadata -> metadata.getUniqueName().equals(ownSnapshotName));
        this.cloudServices.loadSnapshotContents(new JSONObject(), snapshots, backups -> {
            this.cloudServices.backupData = backups.toString();
            this.cloudServices.fetchedBakcups = true;
            this.listener.onComplete();
        });
    }

    @Override
    public final void onFailure(String error) {
        // A failed listing is only logged, but the listener still completes, with fetchedBakcups
        // left unchanged and backupData not written.
        Logger.error(error);
        this.listener.onComplete();
    }
}
