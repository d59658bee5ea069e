package app.errors

import java.io.IOException

/** The service is down for now; the request may be tried again later. */
class RetryLaterException(message: String) : IOException(message)
