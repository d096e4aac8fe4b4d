/*
 * Exposes a read-only SharedFlow of ComplianceInfo values for collectors.
 */
package flow;

import kotlinx.coroutines.flow.SharedFlow;

public interface FlowSource {
    SharedFlow<ComplianceInfo> getFlow();
}
