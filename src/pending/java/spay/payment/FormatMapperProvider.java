package spay.payment;

public final class FormatMapperProvider implements q7.d_2 {

    public final FormatMapping formatMapping;

    public FormatMapperProvider(FormatMapping formatMapping) {
        this.formatMapping = formatMapping;
    }

    @Override
    public Object get() {
        // Each get() supplies a new FormatMapper instance.
        return (FormatMapper) q7.i_2.e(new FormatMapper());
    }
}
