/*
 * ActionFilter preloaded with twenty standard activity intent actions, from MAIN and VIEW through
 * dialing, sending and searching to FACTORY_TEST.
 */
package app.cellular;

public final class IntentActionFilter extends ActionFilter {
    public IntentActionFilter() {
        addAction("android.intent.action.MAIN");
        addAction("android.intent.action.VIEW");
        addAction("android.intent.action.ATTACH_DATA");
        addAction("android.intent.action.EDIT");
        addAction("android.intent.action.PICK");
        addAction("android.intent.action.CHOOSER");
        addAction("android.intent.action.GET_CONTENT");
        addAction("android.intent.action.DIAL");
        addAction("android.intent.action.CALL");
        addAction("android.intent.action.SEND");
        addAction("android.intent.action.SENDTO");
        addAction("android.intent.action.ANSWER");
        addAction("android.intent.action.INSERT");
        addAction("android.intent.action.DELETE");
        addAction("android.intent.action.RUN");
        addAction("android.intent.action.SYNC");
        addAction("android.intent.action.PICK_ACTIVITY");
        addAction("android.intent.action.SEARCH");
        // This is the only entry outside the android.intent.action namespace; it comes from the
        // speech package.
        addAction("android.speech.action.WEB_SEARCH");
        addAction("android.intent.action.FACTORY_TEST");
    }
}
