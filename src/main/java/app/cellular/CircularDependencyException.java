/*
 * Unchecked exception holding the dependency chain that formed a cycle; its message is built on
 * each call from the chain's string form.
 */
package app.cellular;

/**
 * Выбрасывается, если обнаружена циклическая зависимость.
 */
public final class CircularDependencyException extends RuntimeException {

    public final AppGroup dependencyChain;

    public CircularDependencyException(AppGroup dependencyChain) {
        this.dependencyChain = dependencyChain;
    }

    @Override
    public final String getMessage() {
        return "\n\n" + "\tCircular dependency detected:\n" + dependencyChain;
    }
}
