/*
 * Serves as both the open and the close callback of one sync, so a failure at either step ends the
 * sync with that error text.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.Snapshot;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;

// The opened snapshot: close it, fetch the backups once, then end the sync.
public final class SyncSnapshotListener implements IOpenSnapshotListener, ICloseSnapshotListener {
    public final CloudServices cloudServices;

    public SyncSnapshotListener(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onSuccess(Snapshot snapshot) {
        long now = System.currentTimeMillis();
        // This is the number of seconds since the last sync, truncated, so 90000 ms gives 90. The
        // timestamp then moves to now, so the next session is counted from here.
        long playedTimeSessionInSeconds = (now - this.cloudServices.lastSyncTimestamp) / 1000;
        this.cloudServices.lastSyncTimestamp = now;
        this.cloudServices.closeSnapshot(playedTimeSessionInSeconds, this);
    }

    @Override
    public final void onSuccess() {
        // fetchedBakcups becomes true only after a successful backup load, so later syncs skip the
        // reload.
        if (this.cloudServices.fetchedBakcups) {
            this.cloudServices.onSyncronizeFinished(null);
        } else {
            this.cloudServices.loadSnapshotsBackup(() -> this.cloudServices.onSyncronizeFinished(null));
        }
    }

    @Override
    public final void onFailure(String error) {
        this.cloudServices.onSyncronizeFinished(error);
    }
}
