package com.google.android.gms.games.snapshot;

/** Stand-in (see com.google.android.gms.games.PlayGames): the bytes of an open saved game. */
public final class SnapshotContents
{
    private byte[] bytes;

    SnapshotContents(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public synchronized boolean writeBytes(byte[] content)
    {
        bytes = content.clone();
        return true;
    }

    public synchronized byte[] readFully()
    {
        return bytes.clone();
    }
}
