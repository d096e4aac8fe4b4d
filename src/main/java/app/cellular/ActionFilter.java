package app.cellular;

import android.content.IntentFilter;

/**
 * A set of intent actions that the collectors listen for.
 */
public abstract class ActionFilter extends IntentFilter {
}
