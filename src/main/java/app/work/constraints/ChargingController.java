/*
 * Constraint controller for work that requires charging: it matches specs with requiresCharging
 * and treats a tracker value of false as unmet.
 */
package app.work.constraints;

import app.work.model.WorkSpec;
import app.work.trackers.ConstraintTracker;

public final class ChargingController extends ConstraintController<Boolean> {
    @Override // app.work.constraints.ConstraintController
    public final boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging;
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean isConstrained(Boolean value) {
        // A null value never reaches this method, because updateListener checks for null first.
        return !value.booleanValue();
    }

    public ChargingController(ConstraintTracker<Boolean> constraintTracker) {
        super(constraintTracker);
    }
}
