/*
 * Holds two untyped values that each method casts as it needs. They can be an HTTP callback and
 * request for a and e, a text and position iterator for b, c, d and f, a file name and directory
 * holder for createMarkerFile, or a database, plus a Q2.e_2 for insertEntry. An instance only
 * works with the methods that match how it was built.
 */
package app.store

import android.database.Cursor
import android.util.Log
import androidx.work.impl.WorkDatabase
import app.auth.HttpResponse
import adobe.network.HttpRequestUtils
import java.io.File
import java.io.IOException

class StorageAccessor(val first: Any, val second: Any) : E9.e_2, M0.b_2 {

    /**
     * Supplies the Q2.e_2 that insertEntry casts second to, built from the same WorkDatabase.
     */
    constructor(workDatabase: WorkDatabase) : this(workDatabase, Q2.e_2(workDatabase))

    override fun a(call: E9.d_2, e: IOException) {
        e.message
        val response = HttpRequestUtils.createErrorResponse(second as E9.y_2, e)
        (first as (HttpResponse) -> Unit).invoke(response)
    }

    /**
     * Steps back through positions from second until one holds a non-whitespace character in
     * first, or returns -1 when none precedes. For ab␣␣cd with positions 0, 2, 4 and 6, b(6)
     * returns 4.
     */
    override fun b(offset: Int): Int {
        var pos = offset
        while (true) {
            val iterator = second as M0.c_2
            iterator.a(pos)
            val prev: Int = iterator.d.preceding(pos)
            if (prev == -1) return -1
            if (!Character.isWhitespace((first as CharSequence)[prev])) return prev
            pos = prev
        }
    }

    override fun c(offset: Int): Int {
        var pos = offset
        while (true) {
            val iterator = second as M0.c_2
            iterator.a(pos)
            val next: Int = iterator.d.following(pos)
            if (next == -1) return -1
            // Tests the character before next, so with the same text c(2) skips 4, because char 3
            // is a space, and returns 6.
            if (!Character.isWhitespace((first as CharSequence)[next - 1])) return next
            pos = next
        }
    }

    override fun d(offset: Int): Int {
        var pos = offset
        while (true) {
            val iterator = second as M0.c_2
            iterator.a(pos)
            val next: Int = iterator.d.following(pos)
            if (next == -1) return -1
            // Reaching the end of first counts as no result, because no character sits at that
            // index.
            if (next == (first as CharSequence).length) return -1
            if (!Character.isWhitespace((first as CharSequence)[next])) return next
            pos = next
        }
    }

    override fun e(call: E9.d_2, response: E9.C_2) {
        val callback = first as (HttpResponse) -> Unit
        // The callback runs inside use, before the response closes, and any body has already been
        // wrapped, consumed and closed in its own use block.
        response.use {
            val httpResponse = HttpResponse()
            httpResponse.statusCode = response.s
            httpResponse.url = response.p.a.j()
            httpResponse.headers = response.u.v()

            val requestSent: E9.D_2? = response.v

            if (requestSent != null){
                requestSent.use {
                    httpResponse.body = HttpRequestUtils.wrapBody(requestSent)
                    HttpRequestUtils.consumeBody(requestSent)
                }
            }
            callback.invoke(httpResponse)
        }
    }

    override fun f(offset: Int): Int {
        var pos = offset
        while (true) {
            val iterator = second as M0.c_2
            iterator.a(pos)
            val prev: Int = iterator.d.preceding(pos)
            // Position 0 counts as none because f reads the character before prev.
            if (prev == -1 || prev == 0) {
                return -1
            }
            if (!Character.isWhitespace((first as CharSequence)[prev - 1])) {
                return prev
            }
            pos = prev
        }
    }

    fun createMarkerFile() {
        try {
            val firstvar = first as String
            val secondvar = second as G7.g_2
            File(secondvar.c, firstvar).createNewFile();
        } catch (ex: IOException) {
            // An IOException is only logged and never reaches the caller.
            Log.e("FirebaseCrashlytics", "Error creating marker: $first", ex)
        }
    }

    fun readLongPreference(key: String): Long? {
        val durationSql = "SELECT long_value FROM Preference where `key`=?"
        val statement: t2.i_2 = t2.i_2.h(durationSql, 1)
        statement.n(key, 1);
        val localDatabase = first as t2.g_2
        localDatabase.b()
        val cursor: Cursor = localDatabase.g(statement)
        // Returns null when no row matches or long_value is null; finally closes the cursor and
        // calls q on the statement even if reading throws.
        return try {
            val value: Long?
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getLong(0)
            } else {
                value = null
            }
            value
        } finally {
            cursor.close();
            statement.q();
        }
    }

    fun insertEntry(analyticsEvent: Q2.d_2) {
        val localDatabase = first as t2.g_2
        localDatabase.b();
        localDatabase.c();
        // h runs only if e returns normally, while f in finally runs either way.
        try {
            (second as Q2.e_2).e(analyticsEvent);
            localDatabase.h();
        } finally {
            localDatabase.f();
        }
    }

}
