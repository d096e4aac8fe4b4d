/*
 * Runs SDK bootstrap from a content provider's onCreate, which Android calls while the app process
 * starts, before Application.onCreate. It records diagnostic markers and passes the context to
 * InternalMrgService. When that context is the Application, it also registers the activity
 * lifecycle tracker. The query, insert, update, delete and getType methods are stubs that return
 * null or zero, so the provider serves no data.
 */
package games.my.mrgs.internal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsMonitor;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleTracker;
import games.my.mrgs.internal.lifecycle.LifecycleMonitor;

public class MRGSInitProvider extends ContentProvider {

  public static final String TAG = MRGSInitProvider.class.getSimpleName();

  @Override
  public boolean onCreate() {
    SelfDiagnosticsMonitor monitor = SelfDiagnostics.monitor;

    // The markers show how far startup got. A context that is not an Application leaves the last
    // two markers unset.
    monitor.markInitCalled();

    Context context = getContext();

    // The context is stored even when it is not an Application, so only lifecycle tracking is
    // skipped in that case.
    InternalMrgService.setAppContext(context);

    if (context instanceof Application) {
      monitor.markWithApplication();

      Log.d(TAG, "Starting lifecycle watcher");

      // The cast requires LifecycleMonitor's singleton to be an ActivityLifecycleTracker, which is
      // then registered against the Application.
      ActivityLifecycleTracker lifecycleTracker = (ActivityLifecycleTracker) LifecycleMonitor.getInstance();
      lifecycleTracker.register((Application) context);
      monitor.markSessionWatcherInitialized();
    } else {
      Log.d(TAG, "Starting lifecycle watcher was failed, cause applicationContest is null");
    }

    return false;
  }

  @Nullable
  @Override
  public Cursor query(
      @NonNull Uri uri,
      @Nullable String[] projection,
      @Nullable String selection,
      @Nullable String[] selectionArgs,
      @Nullable String sortOrder
  ) {
    return null;
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    return null;
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  @Override
  public int delete(
      @NonNull Uri uri,
      @Nullable String selection,
      @Nullable String[] selectionArgs
  ) {
    return 0;
  }

  @Override
  public int update(
      @NonNull Uri uri,
      @Nullable ContentValues values,
      @Nullable String selection,
      @Nullable String[] selectionArgs
  ) {
    return 0;
  }
}
