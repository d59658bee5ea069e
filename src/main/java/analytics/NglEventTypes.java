package analytics;

/**
 * The kinds of the NGL profile events: how a query ended and what it asked for.
 */
public final class NglEventTypes {
    public enum Outcome {
        onSuccess,
        onError
    }

    public enum QueryType {
        QueryNGLUserProfile,
        QueryCommerceNGLWorkflow
    }

    private NglEventTypes() {
    }
}
