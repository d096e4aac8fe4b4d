package com.google.android.gms.games.snapshot;

/** Stand-in (see com.google.android.gms.games.PlayGames): an open saved game. */
public final class Snapshot
{
    /**
     * A plain field, unlike the library's Snapshot interface.
     */
    public final String name;
    private final SnapshotContents contents;

    public Snapshot(String name, byte[] bytes)
    {
        this.name = name;
        this.contents = new SnapshotContents(bytes);
    }

    public SnapshotContents getSnapshotContents() { return contents; }
}
