/*
 * Answers from PlayGames.signedInPlayer in this process, not from the Play Games service.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in (see PlayGames): the signed-in player and the screen of a player's profile. */
public final class PlayersClient
{
    public static final String ACTION_VIEW_PROFILE = "com.google.android.gms.games.VIEW_PROFILE";

    public Task<Player> getCurrentPlayer()
    {
        Player player = PlayGames.signedInPlayer;
        return player != null ? Tasks.forResult(player) : Tasks.forException(PlayGames.notSignedIn());
    }

    public Task<Intent> getCompareProfileIntent(Player player)
    {
        return Tasks.forResult(new Intent(ACTION_VIEW_PROFILE).putExtra("player_id", player.getPlayerId()));
    }
}
