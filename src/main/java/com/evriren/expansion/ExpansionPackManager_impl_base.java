package com.evriren.expansion;

/**
 * Expansion file backend returned by the activity's getLoadingProvider(). init gets the callback
 * that lets the launch go on once the files are ready.
 */
public interface ExpansionPackManager_impl_base
{
    void init(Runnable callback);
    String getExpansionFilePath(boolean mainFile);
    void onStart();
    void onStop();
    void onDestroy();
}
