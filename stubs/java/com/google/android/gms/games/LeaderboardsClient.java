package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/** Stand-in (see PlayGames): leaderboard screens and each leaderboard's best score of the player. */
public final class LeaderboardsClient
{
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    /** Best score per leaderboard id. */
    public static final Map<String, Long> bestScores = new HashMap<>();

    public Task<Intent> getAllLeaderboardsIntent()
    {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId)
    {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("leaderboard_id", leaderboardId));
    }

    /**
     * Keeps only the highest score per leaderboard in this process, and drops it while nobody is
     * signed in; the real client sends it to the Play Games service.
     */
    public void submitScore(String leaderboardId, long score)
    {
        if (PlayGames.signedInPlayer == null)
            return;
        synchronized (bestScores)
        {
            bestScores.merge(leaderboardId, score, Math::max);
        }
    }
}
