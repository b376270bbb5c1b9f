// Play Games stand-in: see README.md.
package com.google.android.gms.games;

public interface Player
{
    String getPlayerId();
}
