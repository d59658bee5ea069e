/*
 * One class stands in for four unrelated roles, and the constructor that ran decides which one.
 * mode records that choice, and each method reinterprets delegate and state through casts.
 * Trimming passes an oversized stack-trace array through the given trimmers and falls back to a
 * TraceLimiter. As a job store, it forwards calls to the wrapped EventStorage while state caches
 * the job count: size() fills the cache, nextJob counts it down and the mutating calls clear it.
 * readKeyset decodes a hex string stored in preferences under the keyset name.
 */
package app.storage

import analytics.AnalyticsLogger
import android.content.Context
import android.content.SharedPreferences
import branch.BranchEventTracker
import encoding.HexEncoding
import eventstore.EventQuery
import eventstore.EventStorage
import eventstore.JobRequest
import java.io.CharConversionException
import java.io.FileNotFoundException
import util.trace.TraceLimiter
import util.trace.TraceTrimmer

/**
 * Library roles that shared DataStore's class: a crash-trace trimmer (mode 1), a cached job store
 * (mode 2), a Branch/analytics pair (mode 4) and a keyset read from preferences (mode 5). Nothing in
 * the app builds them; this file stays out of the build (README). Each constructor fixes mode, and
 * every method casts delegate and state to that mode's types.
 */
class DataStoreLibraryRoles : TraceTrimmer, EventStorage {
    // Tells which constructor built this instance and so what delegate and state hold.
    val mode: Int
    /**
     * Holds the trimmer array, the wrapped EventStorage, the tracker or the SharedPreferences,
     * depending on mode.
     */
    val delegate: Any
    /**
     * Holds the TraceLimiter, the analytics logger, the cached job count (null means unknown) or
     * the preference key, depending on mode.
     */
    var state: Any?

    constructor(limiters: Array<TraceTrimmer>) {
        mode = 1
        delegate = limiters
        // This limiter is the last resort when no given trimmer brings the trace down to 1024
        // elements.
        state = TraceLimiter()
    }

    constructor(branchEventTracker: BranchEventTracker, analyticsLogger: AnalyticsLogger) {
        mode = 4
        delegate = branchEventTracker
        state = analyticsLogger
    }

    constructor(storage: EventStorage) {
        mode = 2
        delegate = storage
        // Starts with no cached count, so the first size() call asks the wrapped store.
        state = null
    }

    constructor(context: Context, keysetName: String) {
        mode = 5
        state = keysetName
        delegate = context.applicationContext
            .getSharedPreferences("FoundationPrivate", Context.MODE_PRIVATE)
    }

    @Throws(CharConversionException::class, FileNotFoundException::class)
    fun readKeyset(): ByteArray {
        val spKey = state as String
        try {
            val prefs = delegate as SharedPreferences
            // A missing key becomes FileNotFoundException. A stored non-string value makes
            // getString throw ClassCastException, and text the decoder rejects gives
            // IllegalArgumentException; both are reported as CharConversionException.
            return HexEncoding.decode(prefs.getString(spKey, null) ?: throw FileNotFoundException(
                "can't read keyset; the pref value $spKey does not exist"))
        } catch (e: ClassCastException) {
            throw CharConversionException(
                "can't read keyset; the pref value $spKey is not a valid hex string")
        } catch (e: IllegalArgumentException) {
            throw CharConversionException(
                "can't read keyset; the pref value $spKey is not a valid hex string")
        }
    }

    override fun trim(stackTraces: Array<StackTraceElement>): Array<StackTraceElement> {
        if (stackTraces.size <= 1024) return stackTraces
        var result = stackTraces
        val limiters = delegate as Array<TraceTrimmer>
        for (trimmer in limiters) {
            // Stops at the first trimmer whose output has at most 1024 elements; if none gets
            // there, the last trimmer's output is kept.
            if (result.size <= 1024) break
            result = trimmer.trim(stackTraces)
        }
        if (result.size > 1024) {
            val stanza = state as TraceLimiter
            result = stanza.trim(result)
        }
        return result
    }

    override fun nextJob(query: EventQuery): JobRequest? {
        // A cached count of zero means the store is empty, so null is returned without polling.
        // Example: size() caches 2, two successful polls bring it to 0, and the third call returns
        // null at once.
        val sz = state as Int?
        if (sz != null && sz == 0) return null
        val pollJob = (delegate as EventStorage).nextJob(query)
        if (pollJob != null) {
            val remaining = state as Int?
            if (remaining != null) {
                state = remaining - 1
            }
        }
        return pollJob
    }

    override fun insertJob(job: JobRequest) {
        // Any change to the stored jobs makes the cached count stale, so it is dropped and
        // recomputed by the next size().
        state = null
        (delegate as EventStorage).insertJob(job)
    }

    override fun removeJob(job: JobRequest) {
        state = null
        (delegate as EventStorage).removeJob(job)
    }

    override fun containsJob(job: JobRequest): Boolean {
        state = null
        return (delegate as EventStorage).containsJob(job)
    }

    override fun offerJob(job: JobRequest): Boolean {
        state = null
        return (delegate as EventStorage).offerJob(job)
    }

    override fun clear() {
        state = null
        return (delegate as EventStorage).clear()
    }

    override fun size(): Int {
        if (state as Int? == null) {
            state = (delegate as EventStorage).size()
        }
        return state as Int
    }

    override fun countFor(query: EventQuery): Int {
        // A cached total of zero means no job can match the query, so 0 is returned without asking
        // the store.
        val cached = state as Int?
        if (cached != null && cached == 0) {
            return 0;
        }
        return (delegate as EventStorage).countFor(query)
    }

    override fun updateJob(update: JobRequest, replacement: JobRequest) {
        state = null
        return (delegate as EventStorage).updateJob(update, replacement)
    }

    override fun keysFor(query: EventQuery): Set<String> = (delegate as EventStorage).keysFor(query)

    override fun lastId(query: EventQuery): Long? = (delegate as EventStorage).lastId(query)

    override fun peekJob(): JobRequest? = (delegate as EventStorage).peekJob();
}
