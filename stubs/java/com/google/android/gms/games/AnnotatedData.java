package com.google.android.gms.games;

/** Stand-in (see PlayGames): data with its freshness; the in-process service's data is never stale. */
public final class AnnotatedData<T>
{
    private final T data;

    AnnotatedData(T data)
    {
        this.data = data;
    }

    public T get() { return data; }

    public boolean isStale() { return false; }
}
