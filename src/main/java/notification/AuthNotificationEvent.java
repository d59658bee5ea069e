package notification;

import java.util.Map;

/**
 * One posted event: its kind and the user info that goes with it (may be null).
 */
public final class AuthNotificationEvent {
    public final AuthNotificationType type;
    public final Map<String, Object> info;

    @SuppressWarnings("unchecked")
    public AuthNotificationEvent(AuthNotificationType type, Map<String, ?> info) {
        this.type = type;
        this.info = (Map<String, Object>) info;
    }
}
