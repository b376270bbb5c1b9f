// Play Games stand-in: see README.md.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnapshotsClient
{
    public static final int RESOLUTION_POLICY_LONGEST_PLAYTIME = 1;

    // player id -> snapshot name -> the snapshot last committed
    private static final Map<String, Map<String, Snapshot>> SAVED = new HashMap<>();

    public static class DataOrConflict<T>
    {
        private final T data;

        DataOrConflict(T data)
        {
            this.data = data;
        }

        // One store, in memory: never a conflict.
        public boolean isConflict()
        {
            return false;
        }

        public T getData()
        {
            return data;
        }
    }

    private static Map<String, Snapshot> saved()
    {
        String playerId = GamesSignInClient.signedInPlayerId;
        if (playerId == null)
        {
            throw new IllegalStateException("Not signed in.");
        }
        return SAVED.computeIfAbsent(playerId, id -> new HashMap<>());
    }

    /**
     * The conflict policy is ignored here, unlike Play Games, and each open returns a copy of the
     * stored bytes.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy)
    {
        return Tasks.call(() ->
        {
            Snapshot saved = saved().get(name);
            if (saved == null && !createIfNotFound)
            {
                throw new IllegalStateException("No snapshot named " + name);
            }
            return new DataOrConflict<>(saved == null ? new Snapshot(new SnapshotMetadata(name, 0), new byte[0])
                    : new Snapshot(saved.getMetadata(), saved.getSnapshotContents().readFully()));
        });
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change)
    {
        return Tasks.call(() ->
        {
            String name = snapshot.getMetadata().getUniqueName();
            // Only played time is kept from the change; Play Games also keeps the description and
            // cover image.
            SnapshotMetadata metadata = new SnapshotMetadata(name, change.getPlayedTimeMillis());
            saved().put(name, new Snapshot(metadata, snapshot.getSnapshotContents().readFully()));
            return metadata;
        });
    }

    /**
     * Does nothing here; Play Games releases the open snapshot's data.
     */
    public Task<Void> discardAndClose(Snapshot snapshot)
    {
        return Tasks.forResult(null);
    }

    /**
     * forceReload is ignored, and every call reads the in-memory map.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload)
    {
        return Tasks.call(() ->
        {
            List<SnapshotMetadata> snapshots = new ArrayList<>();
            for (Snapshot snapshot : saved().values())
            {
                snapshots.add(snapshot.getMetadata());
            }
            return new AnnotatedData<>(new SnapshotMetadataBuffer(snapshots));
        });
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots)
    {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT"));
    }
}
