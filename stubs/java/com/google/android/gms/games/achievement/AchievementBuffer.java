package com.google.android.gms.games.achievement;

import java.util.List;

/** Stand-in (see PlayGames): a loaded list of achievements. */
public final class AchievementBuffer
{
    private final List<Achievement> items;

    public AchievementBuffer(List<Achievement> items)
    {
        this.items = items;
    }

    public int getCount() { return items.size(); }

    public Achievement get(int index) { return items.get(index); }

    /**
     * Frees nothing here, unlike the library's buffer, which releases its data.
     */
    public void release() { }
}
