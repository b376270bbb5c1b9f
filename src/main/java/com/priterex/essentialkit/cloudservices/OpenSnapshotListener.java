/*
 * Handles the result of opening the player's snapshot. An open that succeeds without a conflict
 * passes the snapshot to continueOpeningSnapshot with the caller's listener; a failed task or a
 * conflict reports failure.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;

public final class OpenSnapshotListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {
    public final CloudServices cloudServices;
    public final SnapshotsClient snapshotsClient;
    public final IOpenSnapshotListener listener;

    public OpenSnapshotListener(CloudServices cloudServices, SnapshotsClient snapshotsClient, IOpenSnapshotListener listener) {
        this.cloudServices = cloudServices;
        this.snapshotsClient = snapshotsClient;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        // A conflict counts as a failure here. getResult is read only after isSuccessful, since it
        // throws on a failed task.
        if (task.isSuccessful() && !task.getResult().isConflict()) {
            this.cloudServices.continueOpeningSnapshot(task.getResult().getData(), this.listener);
        } else {
            this.listener.onFailure("Failed opening snapshot : " + task.getException());
        }
    }
}
