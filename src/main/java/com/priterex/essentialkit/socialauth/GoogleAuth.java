/*
 * Process-wide singleton that caches the signed-in Player. Authenticate first checks or requests
 * sign-in, then fetches the current player, stores it and notifies every registered listener. A
 * failure at either step instead calls onSigninFailed on each listener.
 */
package com.priterex.essentialkit.socialauth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

// Signs the player in to Play Games services v2 and tells its listeners.
public class GoogleAuth
{
    private static GoogleAuth instance;

    private Context context;
    private Player player;
    private final List<IAuthenticationListener> listeners = new ArrayList<>();

    public static synchronized GoogleAuth getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GoogleAuth();
        }
        // Each call rebinds the shared instance to the latest context, which Authenticate later
        // casts to Activity.
        instance.context = context;
        return instance;
    }

    // A listener added after the sign-in hears of the player at once.
    public void AddListener(IAuthenticationListener listener)
    {
        listeners.add(listener);
        if (player != null)
        {
            listener.onSigninSuccessful(player);
        }
    }

    public boolean isSignedIn()
    {
        return player != null;
    }

    public String getPlayerId()
    {
        return player != null ? player.getPlayerId() : null;
    }

    public void Authenticate(boolean forceRelogin)
    {
        // forceRelogin chooses signIn(), which can start the sign-in flow, over isAuthenticated(),
        // which only checks the current state, so a player who is not signed in fails when it is
        // false.
        Activity activity = (Activity) context;
        GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        (forceRelogin ? client.signIn() : client.isAuthenticated()).addOnCompleteListener(authTask ->
        {
            // Ends here both when the task fails and when it completes but reports the player as
            // not signed in.
            if (!authTask.isSuccessful() || !authTask.getResult().isAuthenticated())
            {
                onSigninFailed("Sign in failed.");
                return;
            }
            PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(playerTask ->
            {
                if (!playerTask.isSuccessful())
                {
                    onSigninFailed("Failed fetching the player.");
                    return;
                }
                // A failure leaves player unchanged, so a player from an earlier successful
                // sign-in stays cached.
                player = playerTask.getResult();
                for (IAuthenticationListener listener : listeners)
                {
                    listener.onSigninSuccessful(player);
                }
            });
        });
    }

    private void onSigninFailed(String error)
    {
        for (IAuthenticationListener listener : listeners)
        {
            listener.onSigninFailed(error);
        }
    }
}
