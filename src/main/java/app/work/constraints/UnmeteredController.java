/*
 * Constraint controller for work that needs an unmetered network: it reads NetworkState from its
 * tracker and blocks matching work while the network is disconnected or metered.
 */
package app.work.constraints;

import app.work.core.NetworkType;
import app.work.model.WorkSpec;
import app.work.state.NetworkState;
import app.work.trackers.ConstraintTracker;

import android.os.Build;

public final class UnmeteredController extends ConstraintController<NetworkState> {
    @Override // app.work.constraints.ConstraintController
    public final boolean hasConstraint(WorkSpec workSpec) {
        NetworkType networkType = workSpec.constraints.requiredNetworkType;
        NetworkType unmetered = NetworkType.UNMETERED;
        // TEMPORARILY_UNMETERED specs are matched only on API level 30 and above; on older
        // versions this controller ignores them.
        return networkType == unmetered || (Build.VERSION.SDK_INT >= 30 && networkType == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean isConstrained(NetworkState networkState) {
        NetworkState state = networkState;
        // Unmet whenever the network is disconnected or metered; only a connected, unmetered
        // network lets the work run.
        return !state.connected || state.metered;
    }

    public UnmeteredController(ConstraintTracker<NetworkState> constraintTracker) {
        super(constraintTracker);
    }
}
