/*
 * Loads the two native FMOD libraries and starts FMOD for the activity; a flag makes repeated init
 * or shutdown calls do nothing.
 */
package com.evriren.fmod;

import com.evriren.AMTActivity;

import java.io.IOException;

import org.fmod.FMOD;

public class FMODLoaderImpl extends FMODLoader {
    private final AMTActivity mActivity;
    private boolean mInited;

    public FMODLoaderImpl(AMTActivity activity) {
        mActivity = activity;
    }

    @Override
    public void init() throws IOException {
        if (mInited)
            return;

        mActivity.loadLibraryWithFallback("fmod");
        mActivity.loadLibraryWithFallback("fmodstudio");
        FMOD.init(mActivity);

        // Set only after every step succeeds, so an exception leaves the loader uninitialized and
        // a later init runs all steps again.
        mInited = true;
    }

    @Override
    public void shutdown() {
        if (!mInited)
            return;

        FMOD.close();
        mInited = false;
    }
}
