// Play Games stand-in: see README.md.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient
{
    public static String signedInPlayerId;

    public Task<AuthenticationResult> isAuthenticated()
    {
        return Tasks.forResult(new AuthenticationResult(signedInPlayerId != null));
    }

    public Task<AuthenticationResult> signIn()
    {
        // Shows no sign-in screen, unlike Play Games.
        return isAuthenticated();
    }
}
