/*
 * Links each type to the type that needed it. toString prints the chain outermost first, one
 * tab-indented class name per line.
 */
package app.cellular;

/** A chain of dependencies being resolved, innermost last. */
public final class AppGroup {
    public final Class<?> type;
    public final AppGroup parent;

    public AppGroup(Class<?> type, AppGroup parent) {
        this.type = type;
        this.parent = parent;
    }

    @Override
    public String toString() {
        String line = "\t\t" + type.getName() + "\n";
        return parent == null ? line : parent + line;
    }
}
