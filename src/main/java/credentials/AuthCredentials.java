package credentials;

/**
 * Implemented by the Application: the IMS client id and the scopes the app signs in with.
 */
public interface AuthCredentials {
    String getClientId();

    String[] getScopes();
}
