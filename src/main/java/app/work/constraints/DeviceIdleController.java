/*
 * Constraint controller for work that requires the device to be idle: it matches specs with
 * requiresDeviceIdle and treats a tracker value of false as unmet.
 */
package app.work.constraints;

import app.work.model.WorkSpec;
import app.work.trackers.ConstraintTracker;

public final class DeviceIdleController extends ConstraintController<Boolean> {
    @Override // app.work.constraints.ConstraintController
    public final boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresDeviceIdle;
    }

    @Override // app.work.constraints.ConstraintController
    public final boolean isConstrained(Boolean value) {
        // A null value never reaches this method, because updateListener checks for null first.
        return !value.booleanValue();
    }

    public DeviceIdleController(ConstraintTracker<Boolean> constraintTracker) {
        super(constraintTracker);
    }
}
