/*
 * Callback for sign-in success with the Player, sign-in failure with a message, and sign-out.
 */
package com.priterex.essentialkit.socialauth;

import com.google.android.gms.games.Player;

public interface IAuthenticationListener
{
    void onSigninSuccessful(Player player);

    void onSigninFailed(String error);

    void onSignoutSuccessful();
}
