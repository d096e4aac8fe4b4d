package spay.payment;

public final class ErrorScreenCommand extends InfoScreenCommand {
    /**
     * No fields; reuse INSTANCE instead of constructing another.
     */
    public static final ErrorScreenCommand INSTANCE = new ErrorScreenCommand();
}
