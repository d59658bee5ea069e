package account

import app.login.AccountSession

/** The signed-in account that the screens and the crash reporting follow. */
class AccountMonitor(val servicesAccount: AccountSession)
