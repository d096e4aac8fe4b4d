package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games Services v2 (play-services-games-v2 is not served; the sign-in service
 * is not rebuilt). It keeps the service's side in this process: the player signed in on the
 * device (none unless a test signs one in), the game's achievements with their progress, and the
 * saved games by name. Only the members the game calls are here.
 */
public final class PlayGames
{
    /** The player signed in to Play Games on this device; null while nobody is. */
    public static volatile Player signedInPlayer;
    /** The game's achievements as the service keeps them, with each player's progress. */
    public static final List<Achievement> achievements = new ArrayList<>();
    static final Map<String, byte[]> savedGames = new HashMap<>();

    private PlayGames() {}

    public static GamesSignInClient getGamesSignInClient(Activity activity) { return new GamesSignInClient(); }
    public static PlayersClient getPlayersClient(Activity activity) { return new PlayersClient(); }
    public static AchievementsClient getAchievementsClient(Activity activity) { return new AchievementsClient(); }
    public static LeaderboardsClient getLeaderboardsClient(Activity activity) { return new LeaderboardsClient(); }
    public static SnapshotsClient getSnapshotsClient(Activity activity) { return new SnapshotsClient(); }

    static IllegalStateException notSignedIn()
    {
        return new IllegalStateException("No player is signed in to Play Games");
    }
}
