/*
 * Dagger factory returning a new EmptyMarker per get(); the not-null check never fires, since new
 * never yields null.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public final class EmptyMarkerProvider implements Factory {

    public EmptyMarkerProvider() {
    }

    @Override
    public Object get() {
        return (EmptyMarker) Preconditions.checkNotNullFromProvides(new EmptyMarker());
    }

}
