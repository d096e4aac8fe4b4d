/*
 * Defines library-internal styling of the system bars for a window and its view.
 * applySystemBarStyle receives the previous and new styles, either of which may be null, together
 * with icon and auto-style flags, while applyWindow takes only the window.
 */
package app.util;

import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.utils.SystemBarStyle;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SystemBarStyler {

    void applySystemBarStyle(@Nullable SystemBarStyle prevStatusBarStyle,
                             @Nullable SystemBarStyle statusBarStyle,
                             @NonNull Window window,
                             @NonNull View view,
                             boolean useDarkIcons,
                             boolean darkBackgroundForAutoStyle);


    void applyWindow(@NonNull Window window);

}
