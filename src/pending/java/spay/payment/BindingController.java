/*
 * Controller that only stores the BindingDependencies it is given.
 */
package spay.payment;

public final class BindingController implements Controller {
    public final BindingDependencies dependency;

    public BindingController(BindingDependencies dependencies) {
        this.dependency = dependencies;
    }

}
