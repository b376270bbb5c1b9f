/*
 * Ends a snapshot commit. On success it clears the local copy's write-dirty flag and reports
 * success. On failure it restores the local tag captured when the commit began, discards the open
 * snapshot and reports the task's exception as text.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;

public final class CommitSnapshotListener implements OnCompleteListener<SnapshotMetadata> {
    public final CloudServices cloudServices;
    public final ICloseSnapshotListener listener;
    /**
     * The local tag as it was when the commit started; it is written back on failure so the local
     * copy keeps its pre-commit tag.
     */
    public final long startTag;
    public final SnapshotsClient snapshotsClient;
    public final Snapshot snapshot;

    public CommitSnapshotListener(CloudServices cloudServices, ICloseSnapshotListener listener, long startTag, SnapshotsClient snapshotsClient, Snapshot snapshot) {
        this.cloudServices = cloudServices;
        this.listener = listener;
        this.startTag = startTag;
        this.snapshotsClient = snapshotsClient;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task<SnapshotMetadata> task) {
        if (task.isSuccessful()) {
            // Cleared only on success; a failed commit leaves the flag as it was.
            this.cloudServices.localSnapshot.setWriteDirty(false);
            this.listener.onSuccess();
            return;
        }
        this.cloudServices.localSnapshot.setTag(this.startTag);
        this.snapshotsClient.discardAndClose(this.snapshot);
        this.listener.onFailure("Failed committing snapshot : " + task.getException());
    }
}
