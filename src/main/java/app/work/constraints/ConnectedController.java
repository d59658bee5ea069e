/*
 * Constraint controller for work that requires a CONNECTED network: it reads NetworkState from its
 * tracker and unblocks such work only when the network is both connected and validated.
 */
package app.work.constraints;

import app.work.core.NetworkType;
import app.work.model.WorkSpec;
import app.work.state.NetworkState;
import app.work.trackers.ConstraintTracker;

public final class ConnectedController extends ConstraintController<NetworkState> {
    @Override // app.work.constraints.ConstraintController
    public final boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED;
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean isConstrained(NetworkState networkState) {
        NetworkState state = networkState;
        // A network that is connected but not validated still counts as unmet.
        return !state.connected || !state.validated;
    }

    public ConnectedController(ConstraintTracker<NetworkState> constraintTracker) {
        super(constraintTracker);
    }
}
