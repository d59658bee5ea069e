package authmanager

/**
 * Options of a sign-in request; the app passes none.
 */
class AuthOptionals
