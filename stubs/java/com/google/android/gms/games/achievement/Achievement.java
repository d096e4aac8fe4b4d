package com.google.android.gms.games.achievement;

/**
 * Stand-in (see PlayGames): one of the game's achievements and the player's progress in it; an
 * incremental one is unlocked when its steps reach the total.
 */
public final class Achievement
{
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id, name, description;
    private final int type, totalSteps;
    private int currentSteps, state;

    public Achievement(String id, String name, String description, int type, int totalSteps, int state)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.totalSteps = totalSteps;
        this.state = state;
    }

    public String getAchievementId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getType() { return type; }
    public int getTotalSteps() { return totalSteps; }
    public synchronized int getCurrentSteps() { return currentSteps; }
    public synchronized int getState() { return state; }

    /** A copy that stays readable after the buffer it came from is released. */
    public synchronized Achievement freeze()
    {
        Achievement copy = new Achievement(id, name, description, type, totalSteps, state);
        copy.currentSteps = currentSteps;
        return copy;
    }

    public synchronized void increment(int steps)
    {
        if (type != TYPE_INCREMENTAL || state == STATE_UNLOCKED)
            return;
        currentSteps = Math.max(0, Math.min(totalSteps, currentSteps + steps));
        state = currentSteps == totalSteps ? STATE_UNLOCKED : STATE_REVEALED;
    }
}
