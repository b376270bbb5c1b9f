package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.Snapshot;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;

// The player's snapshot, opened and merged: commit and close it, fetch the backups once, then end the sync.
public final class d_2 implements IOpenSnapshotListener {
    public final CloudServices cloudServices;

    public d_2(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onSuccess(Snapshot snapshot) {
        final CloudServices cloudServices = this.cloudServices;
        long now = System.currentTimeMillis();
        long playedTimeSessionInSeconds = (now - cloudServices.lastSyncTimestamp) / 1000;
        cloudServices.lastSyncTimestamp = now;
        cloudServices.closeSnapshot(playedTimeSessionInSeconds, new ICloseSnapshotListener() {
            @Override
            public void onSuccess() {
                if (cloudServices.fetchedBakcups) {
                    cloudServices.onSyncronizeFinished(null);
                } else {
                    cloudServices.loadSnapshotsBackup(() -> cloudServices.onSyncronizeFinished(null));
                }
            }

            @Override
            public void onFailure(String error) {
                cloudServices.onSyncronizeFinished(error);
            }
        });
    }

    @Override
    public final void onFailure(String error) {
        this.cloudServices.onSyncronizeFinished(error);
    }
}
