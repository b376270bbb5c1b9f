// Play Games stand-in: see README.md.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames
{
    /**
     * Ignores the activity, which Play Games uses.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity)
    {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity)
    {
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity)
    {
        return new SnapshotsClient();
    }
}
