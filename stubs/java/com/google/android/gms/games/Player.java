package com.google.android.gms.games;

/** Stand-in (see PlayGames): a Play Games player. */
public interface Player
{
    String getPlayerId();
    String getDisplayName();
}
