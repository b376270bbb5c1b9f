// Play Games stand-in: see README.md.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata
{
    private final String uniqueName;
    private final long playedTime;

    public SnapshotMetadata(String uniqueName, long playedTime)
    {
        this.uniqueName = uniqueName;
        this.playedTime = playedTime;
    }

    public String getUniqueName()
    {
        return uniqueName;
    }

    public long getPlayedTime()
    {
        return playedTime;
    }

    /**
     * Returns this same object, while the Play Games freeze() returns a frozen copy.
     */
    public SnapshotMetadata freeze()
    {
        return this;
    }
}
