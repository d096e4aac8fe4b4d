/*
 * Reports this module's state. describe prints a fixed enabled flag and the initialized flag,
 * which starts false and is set only by markInitialized.
 */
package games.my.mrgs.didomi.internal;

import torberel.MRGSModuleState;

@SuppressWarnings("unused")
public final class MRGSDidomiState extends MRGSModuleState {
    public boolean isInitialized = false;

    private MRGSDidomiState() {

    }

    @Override
    public String describe() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MRGSDidomi{").append('\n');
        // Always prints true here, whatever the state holds.
        sb.append('\t').append("isEnabled: ").append("true").append('\n');
        sb.append('\t').append("isInitialized: ").append(isInitialized).append('\n');
        sb.append('}');

        return sb.toString();
    }

    /**
     * Moves the flag one way only: nothing here sets it back to false.
     */
    public void markInitialized() {
        isInitialized = true;
    }
}
