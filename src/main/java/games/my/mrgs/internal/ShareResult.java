/*
 * Holds a share status and the chosen target in two final fields, and toString renders both, with
 * the target quoted.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSShareResult;

public final class ShareResult {
    public final MRGSShareResult.Status status;
    public final String chosenTarget;

    public ShareResult(MRGSShareResult.Status status, String chosenTarget) {
        this.status = status;
        this.chosenTarget = chosenTarget;
    }

    @Override
    public String toString() {
        return "MRGSShareResult{" +
            "status=" + status +
            ", chosenTarget='" + chosenTarget + '\'' +
            '}';
    }
}
