package com.google.android.gms.games.snapshot;

/** Stand-in (see com.google.android.gms.games.PlayGames): what a commit of a saved game gives back. */
public final class SnapshotMetadata
{
}
