package com.google.android.gms.games;

/** Stand-in (see PlayGames): the result a games screen gives when the player must sign in again. */
public final class GamesActivityResultCodes
{
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {}
}
