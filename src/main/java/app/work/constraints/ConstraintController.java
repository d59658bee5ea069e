/*
 * Base for constraint controllers that link a ConstraintTracker to a ConstraintProxy listener.
 * replace collects the ids of work specs the subclass cares about, registers or unregisters this
 * controller with the tracker, and pushes the current state. onConstraintChanged stores each new
 * tracker value and pushes it as well. updateListener reports every matching id as not met when
 * the value is null or constrained. Otherwise it reports only the ids that the proxy says have all
 * their constraints met.
 */
package app.work.constraints;

import app.work.core.Logger;
import app.work.model.WorkSpec;
import app.work.state.ConstraintProxy;
import app.work.state.ConstraintProxyUpdateReceiver;
import app.work.state.ConstraintTarget;
import app.work.trackers.ConstraintTracker;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ConstraintController<T> implements ConstraintTarget<T> {

    public final ConstraintTracker<T> tracker;

    /**
     * While this is null, updates are skipped entirely.
     */
    public ConstraintListener listener;

    /**
     * Rebuilt on every replace, in the order the work specs are iterated.
     */
    public final ArrayList matchingWorkSpecIds = new ArrayList();

    /**
     * Last value received from the tracker; it is null before the first report, and updateListener
     * treats null as constrained.
     */
    public T currentValue;

    public interface ConstraintListener {
    }

    public ConstraintController(ConstraintTracker<T> constraintTracker) {
        this.tracker = constraintTracker;
    }

    @Override // app.work.state.ConstraintTarget
    public final void onConstraintChanged(T value) {
        this.currentValue = value;
        updateListener(this.listener, value);
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(T value);

    public final void replace(Iterable<WorkSpec> workSpecs) {
        this.matchingWorkSpecIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (hasConstraint(workSpec)) {
                this.matchingWorkSpecIds.add(workSpec.id);
            }
        }
        if (this.matchingWorkSpecIds.isEmpty()) {
            // With no matching specs the controller stops listening, so tracker changes no longer
            // reach it.
            this.tracker.removeListener(this);
        } else {
            ConstraintTracker<T> constraintTracker = this.tracker;
            synchronized (constraintTracker.lock) {
                // The initial-state work runs only when add reports a new registration, so calling
                // replace again while already registered skips it.
                if (constraintTracker.listeners.add(this)) {
                    // the first listener starts tracking with a fresh initial state
                    if (constraintTracker.listeners.size() == 1) {
                        constraintTracker.currentState = constraintTracker.getInitialState();
                        Logger.get().debug(ConstraintTracker.TAG, String.format("%s: initial state = %s", constraintTracker.getClass().getSimpleName(), constraintTracker.currentState));
                        constraintTracker.startTracking();
                    }
                    // A new listener gets the tracker's current state immediately, which also
                    // pushes it to the listener. replace then pushes once more below.
                    onConstraintChanged(constraintTracker.currentState);
                }
            }
        }
        // Runs on every path, so the listener is refreshed even when registration did not change.
        updateListener(this.listener, this.currentValue);
    }

    public final void updateListener(ConstraintListener constraintListener, T value) {
        if (this.matchingWorkSpecIds.isEmpty() || constraintListener == null) {
            return;
        }
        // Null is treated the same as a constrained value.
        if (value == null || isConstrained(value)) {
            ArrayList workSpecIds = this.matchingWorkSpecIds;
            ConstraintProxy constraintProxy = (ConstraintProxy) constraintListener;
            synchronized (constraintProxy.lock) {
                ConstraintProxyUpdateReceiver receiver = constraintProxy.receiver;
                if (receiver != null) {
                    // The whole id list is reported as not met at once.
                    receiver.onAllConstraintsNotMet(workSpecIds);
                }
            }
            return;
        }
        ArrayList workSpecIds = this.matchingWorkSpecIds;
        ConstraintProxy metProxy = (ConstraintProxy) constraintListener;
        Object lock = metProxy.lock;
        // The proxy's lock is held across both the per-id checks and the receiver call.
        synchronized (lock) {
            ArrayList<String> metIds = new ArrayList<>();
            Iterator it = workSpecIds.iterator();
            while (it.hasNext()) {
                String workSpecId = (String) it.next();
                // With ids [x, y] where only y has all its constraints met, onAllConstraintsMet
                // receives [y], and x is not reported in this call.
                if (metProxy.areAllConstraintsMet(workSpecId)) {
                    Logger.get().debug(ConstraintProxy.TAG, "Constraints met for " + workSpecId);
                    metIds.add(workSpecId);
                }
            }
            ConstraintProxyUpdateReceiver metReceiver = metProxy.receiver;
            if (metReceiver != null) {
                metReceiver.onAllConstraintsMet(metIds);
            }
        }
    }
}
