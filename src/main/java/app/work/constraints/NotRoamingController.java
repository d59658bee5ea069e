/*
 * Constraint controller for work that requires a NOT_ROAMING network: it reads NetworkState from
 * its tracker and blocks such work unless the network is both connected and not roaming.
 */
package app.work.constraints;

import app.work.core.Logger;
import app.work.core.NetworkType;
import app.work.model.WorkSpec;
import app.work.state.NetworkState;
import app.work.trackers.ConstraintTracker;

public final class NotRoamingController extends ConstraintController<NetworkState> {

    static {
        Logger.tag("NetworkNotRoamingCtrlr");
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING;
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean isConstrained(NetworkState networkState) {
        NetworkState state = networkState;
        // Being connected is required too; a disconnected state is unmet even when notRoaming is
        // set.
        return !state.connected || !state.notRoaming;
    }

    public NotRoamingController(ConstraintTracker<NetworkState> constraintTracker) {
        super(constraintTracker);
    }
}
