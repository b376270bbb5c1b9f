// Stand-in for Play Games services v2 (not served here): see README.md.
package com.google.android.gms.games;

public interface Player
{
    String getPlayerId();
}
