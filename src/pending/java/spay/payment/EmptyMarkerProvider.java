package spay.payment;

import inject.Factory;
import inject.ViewModelFactoryHelper;

/**
 * Every call builds a new EmptyMarker through ViewModelFactoryHelper.create.
 */
public final class EmptyMarkerProvider implements Factory {

    public EmptyMarkerProvider() {
    }

    @Override
    public Object get() {
        return (EmptyMarker) ViewModelFactoryHelper.create(new EmptyMarker());
    }

}
