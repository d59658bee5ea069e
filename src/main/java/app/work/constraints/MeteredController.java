/*
 * Constraint controller for work that requires a METERED network: it reads NetworkState from its
 * tracker and blocks such work unless the network is both connected and metered.
 */
package app.work.constraints;

import app.work.core.Logger;
import app.work.core.NetworkType;
import app.work.model.WorkSpec;
import app.work.state.NetworkState;
import app.work.trackers.ConstraintTracker;

public final class MeteredController extends ConstraintController<NetworkState> {

    static {
        Logger.tag("NetworkMeteredCtrlr");
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.METERED;
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean isConstrained(NetworkState networkState) {
        NetworkState state = networkState;
        // An unmetered connection counts as unmet here, so such work waits until the network
        // becomes metered.
        return !state.connected || !state.metered;
    }

    public MeteredController(ConstraintTracker<NetworkState> constraintTracker) {
        super(constraintTracker);
    }
}
