package spay.payment;

import inject.Factory;
import inject.ViewModelFactoryHelper;

public final class CardRepositoryProvider implements Factory {

    public CardRepositoryProvider() {
    }

    @Override
    public Object get() {
        return (CardRepository) ViewModelFactoryHelper.create(new CardRepositoryImpl());
    }

}
