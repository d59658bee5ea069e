package consent

/** The app's data-usage consent notice. */
class DataUsageConsentNotice
