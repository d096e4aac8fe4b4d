/*
 * Flow collector that treats each emitted value as an Address and launches a StateCollector task
 * for it in the profile tracker's task scope. It returns at once, without waiting for the task.
 */
package ru.fp.sdk.corext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProfileCollector implements FlowCollector {
    public final ProfileSource source;

    public ProfileCollector(ProfileSource source) {
        this.source = source;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type makes this cast throw ClassCastException inside emit.
        Address address = (Address) value;
        ProfileTracker profileTracker = source.tracker;
        TaskLauncher.launchTask(profileTracker.taskScope, false, false, false, false, true,
                new StateCollector(profileTracker, address, null), 15);
        return Unit.INSTANCE;
    }
}
