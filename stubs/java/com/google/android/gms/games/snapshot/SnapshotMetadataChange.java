package com.google.android.gms.games.snapshot;

/** Stand-in (see com.google.android.gms.games.PlayGames): a change of a saved game's description. */
public final class SnapshotMetadataChange
{
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

    private SnapshotMetadataChange() {}
}
