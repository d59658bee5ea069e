/*
 * States of the purchase flow, each a final nested subclass that wraps one PurchaseStatus value.
 * Error, Loading and Ready take the status from the caller, while PurchaseStarted and
 * PurchaseSuccess fix it to PURCHASE_STARTED and PURCHASE_SUCCESS. Each subclass compares by class
 * and status, hashes by the status alone and prints as Name(state=...), so two objects of one
 * subclass built with the same status are equal.
 */
package paywall;

public abstract class PurchaseState {

    /**
     * Failure state; the caller's status tells which failure it is.
     */
    public static final class ErrorState extends PurchaseState {
        public final PurchaseStatus state;

        public ErrorState(PurchaseStatus state) {
            this.state = state;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ErrorState)) {
                return false;
            } else {
                ErrorState that = (ErrorState)other;
                // Status values are compared by reference.
                return this.state == that.state;
            }
        }

        @Override
        public final int hashCode() {
            // Hashes by the status alone, so a null status throws NullPointerException here, even
            // though equals and toString accept null; an ErrorState and a LoadingState with the
            // same status hash alike, which is allowed because they are never equal.
            return this.state.hashCode();
        }

        @Override
        public final String toString() {
            // Prints e.g. Error(state=X), where X is the status's own toString.
            return "Error(state=" + this.state + ")";
        }
    }

    /**
     * In-progress state; like ErrorState, it carries a status supplied by the caller.
     */
    public static final class LoadingState extends PurchaseState {
        public final PurchaseStatus state;

        public LoadingState(PurchaseStatus state) {
            super();
            this.state = state;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof LoadingState)) {
                return false;
            } else {
                LoadingState that = (LoadingState)other;
                return this.state == that.state;
            }
        }

        @Override
        public final int hashCode() {
            return this.state.hashCode();
        }

        @Override
        public final String toString() {
            return "Loading(state=" + this.state + ")";
        }
    }

    /**
     * Takes no constructor argument, so its status is always PURCHASE_STARTED.
     */
    public static final class PurchaseStartedState extends PurchaseState {
        public final PurchaseStatus state;

        public PurchaseStartedState() {
            super();
            this.state = PurchaseStatus.PURCHASE_STARTED;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof PurchaseStartedState)) {
                return false;
            } else {
                PurchaseStartedState that = (PurchaseStartedState)other;
                // True for any two instances, since both hold PURCHASE_STARTED.
                return this.state == that.state;
            }
        }

        @Override
        public final int hashCode() {
            return this.state.hashCode();
        }

        @Override
        public final String toString() {
            return "PurchaseStarted(state=" + this.state + ")";
        }
    }

    /**
     * Same shape as PurchaseStartedState with the status fixed to PURCHASE_SUCCESS, so any two
     * instances are equal.
     */
    public static final class PurchaseSuccessState extends PurchaseState {
        public final PurchaseStatus state;

        public PurchaseSuccessState() {
            super();
            this.state = PurchaseStatus.PURCHASE_SUCCESS;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof PurchaseSuccessState)) {
                return false;
            } else {
                PurchaseSuccessState that = (PurchaseSuccessState)other;
                return this.state == that.state;
            }
        }

        @Override
        public final int hashCode() {
            return this.state.hashCode();
        }

        @Override
        public final String toString() {
            return "PurchaseSuccess(state=" + this.state + ")";
        }
    }

    /**
     * Ready state with a caller-chosen status; SignedInCallback builds one with
     * INITIALISED_FOR_SIGNED_IN_USER once product data loads.
     */
    public static final class ReadyState extends PurchaseState {
        public final PurchaseStatus state;

        public ReadyState(PurchaseStatus state) {
            super();
            this.state = state;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ReadyState)) {
                return false;
            } else {
                ReadyState that = (ReadyState)other;
                return this.state == that.state;
            }
        }

        @Override
        public final int hashCode() {
            return this.state.hashCode();
        }

        @Override
        public final String toString() {
            return "Ready(state=" + this.state + ")";
        }
    }
}
