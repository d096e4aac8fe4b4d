package spay.payment;

import inject.Factory;
import inject.ViewModelFactoryHelper;

public final class SummaryViewModelProvider implements Factory {

    public SummaryViewModelProvider() {
    }

    /**
     * Every call builds a new SummaryViewModel and passes it through
     * ViewModelFactoryHelper.create.
     */
    @Override
    public Object get() {
        return (SummaryViewModel) ViewModelFactoryHelper.create(new SummaryViewModel());
    }

}
