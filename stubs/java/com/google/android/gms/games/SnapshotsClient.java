package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in (see PlayGames): saved games by name. Opening gives a copy of the saved bytes (none for a
 * new one); committing stores the copy's bytes. There is one copy, so no conflict arises.
 */
public final class SnapshotsClient
{
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static final class DataOrConflict<T>
    {
        private final T data;

        DataOrConflict(T data)
        {
            this.data = data;
        }

        public T getData() { return data; }
    }

    /**
     * conflictPolicy is ignored because the single in-process copy never conflicts, whereas the
     * real client uses it to choose between conflicting versions.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy)
    {
        if (PlayGames.signedInPlayer == null)
            return Tasks.forException(PlayGames.notSignedIn());
        synchronized (PlayGames.savedGames)
        {
            byte[] saved = PlayGames.savedGames.get(name);
            if (saved == null && !createIfNotFound)
                return Tasks.forException(new IllegalArgumentException("No saved game named " + name));
            return Tasks.forResult(new DataOrConflict<>(new Snapshot(name, saved != null ? saved.clone() : new byte[0])));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change)
    {
        if (PlayGames.signedInPlayer == null)
            return Tasks.forException(PlayGames.notSignedIn());
        synchronized (PlayGames.savedGames)
        {
            PlayGames.savedGames.put(snapshot.name, snapshot.getSnapshotContents().readFully());
        }
        return Tasks.forResult(new SnapshotMetadata());
    }

    /**
     * Nothing is held open here, so discarding keeps no state and only reports success.
     */
    public Task<Void> discardAndClose(Snapshot snapshot)
    {
        return Tasks.forResult(null);
    }
}
