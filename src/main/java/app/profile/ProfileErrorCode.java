package app.profile;

/**
 * What went wrong in an NGL profile request, carried by {@link WorkflowException}.
 */
public enum ProfileErrorCode {
    NetworkOffline,
    RequestJSONCreationFailed,
    ResponseJSONParsingFailed,
    ErrorFromNGLServer,
    NGLServiceTemporarilyUnavailable,
    AdobeNGLErrorUnexpectedResponse,
    AdobeNGLErrorRequiredDataMissing
}
