package app.profile;

/**
 * Kind of a commerce workflow that the profile service hands to the app.
 */
public enum WorkflowType {
    APP_STORE_WORKFLOW
}
