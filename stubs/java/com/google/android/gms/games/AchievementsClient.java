package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/** Stand-in (see PlayGames): the achievements screen, the list with progress, step increments and step targets. */
public final class AchievementsClient
{
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public Task<Intent> getAchievementsIntent()
    {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload)
    {
        if (PlayGames.signedInPlayer == null)
            return Tasks.forException(PlayGames.notSignedIn());
        synchronized (PlayGames.achievements)
        {
            return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(PlayGames.achievements))));
        }
    }

    public void increment(String id, int numSteps)
    {
        if (PlayGames.signedInPlayer == null)
            return;
        synchronized (PlayGames.achievements)
        {
            for (Achievement achievement : PlayGames.achievements)
                if (achievement.getAchievementId().equals(id))
                    achievement.increment(numSteps);
        }
    }

    /** Sets the steps to at least numSteps; progress never goes back. */
    public void setSteps(String id, int numSteps)
    {
        if (PlayGames.signedInPlayer == null)
            return;
        synchronized (PlayGames.achievements)
        {
            for (Achievement achievement : PlayGames.achievements)
                if (achievement.getAchievementId().equals(id))
                    achievement.increment(Math.max(0, numSteps - achievement.getCurrentSteps()));
        }
    }
}
