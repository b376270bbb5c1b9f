// Stand-in for Play Games services v2: see README.md.
package com.google.android.gms.games;

public interface Player
{
    String getPlayerId();
}
