// Play Games stand-in: see README.md.
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata>
{
    private final List<SnapshotMetadata> snapshots;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> snapshots)
    {
        this.snapshots = snapshots;
    }

    @Override
    public Iterator<SnapshotMetadata> iterator()
    {
        return snapshots.iterator();
    }

    /**
     * Does nothing here; the Play Games buffer releases its data.
     */
    public void release()
    {
    }
}
