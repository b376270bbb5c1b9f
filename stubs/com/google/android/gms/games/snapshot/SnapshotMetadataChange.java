// Stand-in for Play Games services v2 (not served here): see README.md.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange
{
    private final Long playedTimeMillis;

    private SnapshotMetadataChange(Long playedTimeMillis)
    {
        this.playedTimeMillis = playedTimeMillis;
    }

    public Long getPlayedTimeMillis()
    {
        return playedTimeMillis;
    }

    public static final class Builder
    {
        private Long playedTimeMillis;

        public Builder setPlayedTimeMillis(long playedTimeMillis)
        {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build()
        {
            return new SnapshotMetadataChange(playedTimeMillis);
        }
    }
}
