package notification;

/**
 * The kinds of event posted through {@link AuthNotificationCenter}; observers are registered per kind.
 */
public enum AuthNotificationType {
    AdobeAuthLoginNotification,
    AdobeAuthLoginExternalNotification,
    AdobeAuthLoginFinishActivityNotification,
    AdobeAuthLoginTimeoutNotification,
    AdobeAuthLogoutNotification,
    AdobeAuthContiuableEventNotification,
    AdobeNotificationContinualActivityClosed,
    AdobeNetworkStatusChangeNotification,
    AdobeUMENotification,
    AdobeAccountDeletionNotification,
    AdobePayWallDataNotification,
    AdobeEntitlementServiceDisconnectedNotification,
    AdobeTokenLeakPreventionServiceDisconnectedNotification
}
