// Play Games stand-in: see README.md.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient
{
    public Task<Player> getCurrentPlayer()
    {
        String playerId = GamesSignInClient.signedInPlayerId;
        return playerId == null ? Tasks.forException(new IllegalStateException("Not signed in."))
                : Tasks.forResult(() -> playerId);
    }
}
