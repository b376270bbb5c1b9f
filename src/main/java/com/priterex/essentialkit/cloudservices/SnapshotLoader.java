/*
 * Wraps the Play Games snapshots client for the Activity it was given. One call lists snapshot
 * metadata, filtered by name, and another opens a snapshot by name. Both run asynchronously and
 * report through the ICloudServices listeners when their task completes, passing the task's
 * exception text on failure.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SnapshotLoader
{
    private final Context context;

    public SnapshotLoader(Context context)
    {
        this.context = context;
    }

    // No names: all the player's snapshots.
    public void loadSnapshots(String[] names, ILoadSnapshotsListener listener)
    {
        // load(false) lets the client answer from its cache instead of forcing a reload from the
        // server.
        getSnapshotsClient().load(false).addOnCompleteListener(task ->
        {
            if (!task.isSuccessful())
            {
                listener.onFailure("Failed loading snapshots : " + task.getException());
                return;
            }
            List<SnapshotMetadata> snapshots = new ArrayList<>();
            SnapshotMetadataBuffer buffer = task.getResult().get();
            for (SnapshotMetadata metadata : buffer)
            {
                // names must not be null, and an empty array keeps every snapshot. With names
                // {"slot1"}, only metadata whose unique name is slot1 is kept.
                if (names.length == 0 || Arrays.asList(names).contains(metadata.getUniqueName()))
                {
                    // freeze makes a copy that stays valid after the buffer is released below.
                    snapshots.add(metadata.freeze());
                }
            }
            buffer.release();
            listener.onSuccess(snapshots);
        });
    }

    public void openSnapshot(String name, boolean createIfNotFound, int conflictPolicy, IOpenSnapshotListener listener)
    {
        getSnapshotsClient().open(name, createIfNotFound, conflictPolicy).addOnCompleteListener(task ->
        {
            // A conflict is reported as a failure, and because that task itself succeeded, its
            // exception in the message is null.
            if (task.isSuccessful() && !task.getResult().isConflict())
            {
                listener.onSuccess(task.getResult().getData());
            }
            else
            {
                listener.onFailure("Failed opening snapshot " + name + " : " + task.getException());
            }
        });
    }

    private SnapshotsClient getSnapshotsClient()
    {
        // context must be an Activity, or this cast throws ClassCastException.
        return PlayGames.getSnapshotsClient((Activity) context);
    }
}
