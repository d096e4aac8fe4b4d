package ru.fp.sdk.corext;

import android.content.Context;

/** The AppContextSource that ServiceLocator builds from the context it is given. */
public final class ProcessStateChecker extends AppContextSource {
    public ProcessStateChecker(Context context) {
        super(context);
    }
}
