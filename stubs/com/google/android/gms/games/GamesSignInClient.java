// Stand-in for Play Games services v2 (not served here): see README.md.
// A plain sign-in: it answers for the account that a test or a run sets here; none set, nobody is signed in.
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
        return isAuthenticated();
    }
}
