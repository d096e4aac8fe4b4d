package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in (see PlayGames): signs in whoever is signed in on the device, which is nobody by default. */
public final class GamesSignInClient
{
    public Task<AuthenticationResult> isAuthenticated()
    {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer != null));
    }

    public Task<AuthenticationResult> signIn()
    {
        return isAuthenticated();
    }
}
