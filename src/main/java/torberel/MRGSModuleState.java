package torberel;

/**
 * What one SDK module tells the integration check about itself. ComplianceController.getModule
 * creates each state once through its private constructor.
 */
public abstract class MRGSModuleState {

    /** A block for the status report; empty adds nothing. */
    public String describe() {
        return "";
    }

    /** Recommendations for the report; any text makes the check fail. */
    public String getWarning() {
        return "";
    }

    /** The module's settings for the report. */
    public String describeParams() {
        return "";
    }

    /** Whether the module's settings are listed in the report. */
    public boolean isEnabledByDefault() {
        return false;
    }
}
