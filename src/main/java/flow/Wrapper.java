/*
 * Single-field ComplianceInfo that carries an EventTarget through the flow.
 */
package flow;

public final class Wrapper implements ComplianceInfo {
    public final EventTarget target;

    public Wrapper(EventTarget target) {
        this.target = target;
    }

    public final EventTarget getTarget() {
        return this.target;
    }
}
