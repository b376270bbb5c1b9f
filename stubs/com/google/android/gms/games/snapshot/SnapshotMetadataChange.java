// Play Games stand-in: see README.md.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange
{
    private Long playedTimeMillis;

    public Long getPlayedTimeMillis()
    {
        return playedTimeMillis;
    }

    public static final class Builder
    {
        private final SnapshotMetadataChange change = new SnapshotMetadataChange();

        public Builder setPlayedTimeMillis(long playedTimeMillis)
        {
            change.playedTimeMillis = playedTimeMillis;
            return this;
        }

        /**
         * Returns one shared instance, so later setters alter it; the library builds new objects.
         */
        public SnapshotMetadataChange build()
        {
            return change;
        }
    }
}
