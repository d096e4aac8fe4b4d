package flow;

import kotlinx.coroutines.flow.e_2;

public interface FlowSource {
    e_2<ComplianceInfo> getFlow();
}
