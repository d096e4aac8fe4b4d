package flow;

/**
 * An event that SharedFlowEmitter sends to the collectors of its flow.
 */
public interface ComplianceInfo {
}
