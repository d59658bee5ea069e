package paywall

/** The paywall state that the app component keeps for the home screen (onboardingState). */
class PaywallStateHolder
