package spay.payment;

import inject.Factory;
import inject.ViewModelFactoryHelper;

public final class ResultHandlerProvider implements Factory {

    public ResultHandlerProvider() {
    }

    @Override
    public Object get() {
        return (ResultHandler) ViewModelFactoryHelper.create(new ResultHandlerImpl());
    }

}
