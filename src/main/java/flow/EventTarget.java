package flow;

/**
 * What a {@link Wrapper} event is about.
 */
public interface EventTarget {
}
