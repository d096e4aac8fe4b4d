package com.google.android.gms.games;

/** Stand-in (see PlayGames): the outcome of a sign-in or of the check for one. */
public final class AuthenticationResult
{
    final boolean authenticated;

    AuthenticationResult(boolean authenticated)
    {
        this.authenticated = authenticated;
    }
}
