package com.evriren.expansion;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Expansion files of the installed version, where the platform keeps them for the app:
 * main.&lt;versionCode&gt;.&lt;package&gt;.obb and patch.&lt;versionCode&gt;.&lt;package&gt;.obb in
 * its obb folder. The store puts them there with the install, so the launch goes on at once.
 */
public class ExpansionPackManager_impl_obb implements ExpansionPackManager_impl_base
{
    private final Context mContext;

    public ExpansionPackManager_impl_obb(Context context)
    {
        mContext = context;
    }

    @Override
    public void init(Runnable callback)
    {
        callback.run();
    }

    /**
     * The file's path, or "" when it is not there.
     */
    @Override
    public String getExpansionFilePath(boolean mainFile)
    {
        File obbDir = mContext.getObbDir();
        if (obbDir == null)
            return "";
        int versionCode;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        File file = new File(obbDir, (mainFile ? "main." : "patch.") + versionCode + "." + mContext.getPackageName() + ".obb");
        return file.isFile() ? file.getPath() : "";
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}
}
