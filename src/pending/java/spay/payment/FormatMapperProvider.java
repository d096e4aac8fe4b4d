/*
 * Dagger factory that returns a new FormatMapper on each get call, checked non-null. It holds the
 * FormatMapping given at construction.
 */
package spay.payment;

public final class FormatMapperProvider implements dagger.internal.Factory {

    public final FormatMapping formatMapping;

    public FormatMapperProvider(FormatMapping formatMapping) {
        this.formatMapping = formatMapping;
    }

    @Override
    public Object get() {
        return (FormatMapper) dagger.internal.Preconditions.checkNotNullFromProvides(new FormatMapper());
    }
}
