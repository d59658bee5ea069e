/*
 * Gathers independent static helpers in a companion object: a lazily made singleton, two Compose
 * emission routines, packing and comparing floats with flag words inside longs, byte-block and
 * hash bit arithmetic, text reading and bounded system-property parsing. Apart from the instance
 * field, the helpers share no state.
 */
package app.core

import java.io.BufferedReader
import java.io.IOException
import java.io.StringWriter
import java.util.Comparator
import java.util.SortedSet

class SharedUtils : e3.e_2 {
    override fun a(): Boolean = true

    override fun shutdown() {
        // no op
    }

    companion object {
        /**
         * Public and mutable, so setting it to null makes the next getInstance call build a new
         * instance.
         */
        var instance: SharedUtils? = null

        @JvmStatic
        fun getInstance(): SharedUtils {
            if (instance == null) {
                instance = SharedUtils()
            }
            return instance!!
        }

        fun provideSaveableState(content: Z.a_2, composer: R.j_2, changed: Int) {
            val restartComposer = composer.t(674185128)
            // Example: changed 0 leaves bits 6 clear, so m(content) decides; true gives dirty 4
            // and false gives 2, and only 2 passes the (dirty and 3) == 2 test below.
            val dirty = if ((changed and 6) == 0) (if (restartComposer.m(content)) 4 else 2) or changed else changed
            if ((dirty and 3) == 2 && restartComposer.y()) {
                restartComposer.e()
            } else {
                val local = a0.k.a_5
                val registry = restartComposer.I(local) as a0.i_2
                val inputs = arrayOf<Any?>(registry)
                val restore = F.W_2(0, registry)
                val saver = G4.W_2(F.V_2.p, restore)
                val registryChanged = restartComposer.m(registry)
                // The factory from h() is rebuilt and handed to v() only when m(registry) reports
                // a change or h() returned the R.j_2.a_2.a marker; otherwise the earlier one is
                // reused.
                var factory = restartComposer.h()
                if (registryChanged || factory === R.j_2.a_2.a) {
                    factory = F.c0_2(0, registry)
                    restartComposer.v(factory)
                }
                val holder = A.i_2.v(inputs, saver, factory as () -> Any?, restartComposer, 0, 4) as F.U_2
                R.v_2.a(local.c(holder), Z.b_2.b(1863926504, F.a0_2(0, content, holder), restartComposer), restartComposer, 56)
            }
            // Runs after both branches; the lambda stored in d captures the original changed
            // value, not dirty.
            val scope = restartComposer.V()
            if (scope != null) {
                scope.d = F.b0_2(content, changed)
            }
        }

        fun emitModifierLayout(composer: R.j_2, modifier: d0.h_2) {
            val measurePolicy = D.Z_2.a_5
            val compositeKeyHash = composer.z()
            val materializedModifier = d0.g_2.c(composer, modifier)
            val localMap = composer.p()
            val nodeFactory = B0.g_2.a_2.b_4
            if (composer.E() !is R.d_2) {
                D8.a_2.M()
            }
            composer.x()
            if (composer.o()) {
                composer.w(nodeFactory)
            } else {
                composer.q()
            }
            // Sets the measure policy, then the local map, then the materialized modifier; the
            // key-hash setter below runs only when o() is true or h() differs from the current
            // hash.
            R.j0_2.b(composer, B0.g_2.a_2.e, measurePolicy)
            R.j0_2.b(composer, B0.g_2.a_2.d_4, localMap)
            R.j0_2.b(composer, B0.g_2.a_2.c_4, materializedModifier)
            val setCompositeKeyHash = B0.g_2.a_2.f
            if (composer.o() || composer.h() != compositeKeyHash) {
                C2.j_2.g(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            composer.D()
        }

        // Values whose low word is nonzero order first; otherwise compares the floats stored in the high words.
        fun compareFloatPairs(left: Long, right: Long): Int {
            val leftFlag = left.toInt() != 0
            val rightFlag = right.toInt() != 0
            if (leftFlag != rightFlag) {
                return if (leftFlag) -1 else 1
            }

            // Bits 32 to 63 carry the floats; for example 1.5f against 2.5f with equal flags gives
            // signum(-1.0), so -1. A NaN on either side makes signum NaN, which toInt turns into
            // 0.
            val leftBits = java.lang.Float.intBitsToFloat(left.shr(32).toInt())
            val rightBits = java.lang.Float.intBitsToFloat(right.shr(32).toInt())
            return Math.signum(leftBits - rightBits).toInt()
        }

        fun intsEqual(left: Int, right: Int): Boolean = left == right

        // Doubles a 16-byte block in GF(2^128).
        fun gfDouble(block: ByteArray): ByteArray {
            require(block.size == 16) { "value must be a block." }
            val result = ByteArray(16)
            for (i in result.indices) {
                result[i] = (block[i].toInt() shl 1 and 0xFE).toByte()
                if (i < 15) {
                    // Carries the next byte's top bit into this byte's lowest bit, so the 16 bytes
                    // shift left by one as a single big-endian number.
                    result[i] = (result[i].toInt() or (block[i + 1].toInt() shr 7 and 0x1)).toByte()
                }
            }
            // The byte is sign-extended, so shr 7 gives -1 when the top bit was set and 0
            // otherwise; masking with 0x87 then XORs either 0x87 or nothing into the last byte.
            // Example: 0x80 followed by fifteen zeros becomes fifteen zeros followed by 0x87.
            result[15] = (result[15].toInt() xor (block[0].toInt() shr 7 and 0x87)).toByte()
            return result
        }

        fun isValidFlags(value: Long): Boolean {
            // Only bits 32 to 39 are tested; for example 0x100000000L, the flag word used by
            // packInt, returns false.
            return value and 0xFF00000000L == 0L
        }

        fun computeScale(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, mode: g3.f_2): Double {
            // Example: source 100x50 into 200x200 gives x = 2 and y = 4, so ordinal 0 returns 4
            // and ordinal 1 returns 2. A zero source dimension gives Infinity, or NaN when the
            // destination is also zero.
            val x = dstWidth.toDouble() / srcWidth.toDouble()
            val y = dstHeight.toDouble() / srcHeight.toDouble()
            return when (mode.ordinal) {
                0 -> Math.max(x, y)
                1 -> Math.min(x, y)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Both convert to float first, so large ints and doubles lose precision; packInt(3) gives
         * 0x140400000, bit 32 set above the bits of 3.0f.
         */
        fun packInt(value: Int): Long = packFloatBits(value.toFloat(), 0x100000000L)
        fun packDouble(value: Double): Long = packFloatBits(value.toFloat(), 0x100000000L)

        fun buildIterator(block: (Any?, Any?) -> Any?): o9.h_2<Any?> {
            val iterator = o9.h_2<Any?>()
            iterator.s = kotlin.jvm.internal.l_2.p(iterator, block, iterator)
            return iterator
        }

        fun createLazy(initializer: () -> Any?): T8.h_2<Any?> {
            val uninitialized = T8.q_2.a
            val lazyValue = T8.t_2<Any?>()
            lazyValue.p = initializer
            lazyValue.q = uninitialized
            return lazyValue
        }

        fun createLazyHolder(initializer: () -> Any?): T8.p_2<Any?> {
            return T8.p_2(initializer)
        }

        fun packFloatBits(value: Float, flags: Long): Long {
            // The 0xFFFFFFFFL mask stops sign extension: -1.0f has bits 0xBF800000, which would
            // otherwise fill bits 32 to 63 with ones and hide the flags.
            return flags or (java.lang.Float.floatToIntBits(value).toLong() and 0xFFFFFFFFL)
        }

        @Throws(IOException::class)
        fun readAllText(reader: BufferedReader): String {
            val writer = StringWriter()
            val buffer = CharArray(8192)
            var bytes = reader.read(buffer)
            while (bytes >= 0) {
                writer.write(buffer, 0, bytes)
                bytes = reader.read(buffer)
            }
            return writer.toString()
        }

        fun describeObject(obj: Any): String {
            // Anonymous classes have an empty simple name, so their full binary name is used; the
            // identity hash is lowercase hex padded to seven digits, e.g. 0x1a2b gives 0001a2b.
            val className = if (obj.javaClass.isAnonymousClass) obj.javaClass.name else obj.javaClass.simpleName
            val hash = String.format("%07x", java.lang.Integer.valueOf(System.identityHashCode(obj)))
            return "$className@$hash"
        }

        // Scrambles the bits of a hash code.
        fun mixHash(hash: Int): Int {
            // Multiplies, rotates left by 15 and multiplies again; all steps wrap on overflow, and
            // 0 maps to 0.
            var h = hash
            h *= -862048943
            h = Integer.rotateLeft(h, 15)
            h *= 461845907
            return h
        }

        /**
         * The Nothing return type lets callers use this where an expression is expected.
         */
        fun throwIllegalArgument(message: String): Nothing {
            throw IllegalArgumentException(message)
        }

        /**
         * A SecurityException or an unset property returns the default without a range check. A
         * set value must parse as a long and lie in min..max inclusive, or IllegalStateException
         * is thrown; for example "abc", or "5" with range 1..3.
         */
        fun getLongProperty(name: String, defaultValue: Long, min: Long, max: Long): Long {
            var value = defaultValue
            val stringValue: String?
            try {
                stringValue = System.getProperty(name)
            } catch (e: SecurityException) {
                return defaultValue
            }

            if (stringValue != null) {
                val parsed = stringValue.toLongOrNull()
                if (parsed == null) {
                    throw IllegalStateException("System property '$name' has unrecognized value '$stringValue'")
                }
                value = parsed
                if (value !in min..max) {
                    throw IllegalStateException("System property '$name' should be in range $min..$max, but is '$value'")
                }
            }
            return value
        }

        fun getIntProperty(name: String, defaultValue: Int, minValue: Int, maxValue: Int, defaultsMask: Int): Int {
            // Mask bit 4 replaces minValue with 1 and bit 8 replaces maxValue with Int.MAX_VALUE,
            // so mask 12 gives 1..Int.MAX_VALUE whatever bounds are passed, and a parsed value in
            // that range fits back into an Int.
            val min = if (defaultsMask and 4 != 0) 1L else minValue.toLong()
            val max = if (defaultsMask and 8 != 0) Int.MAX_VALUE.toLong() else maxValue.toLong()
            return getLongProperty(name, defaultValue.toLong(), min, max).toInt()
        }

        fun hasSameOrdering(collection: Iterable<*>, comparator: Comparator<*>): Boolean {
            // A SortedSet with natural ordering reports a null comparator, and app.callback.N_2.p
            // is compared instead; any other iterable returns false. The final test uses equals,
            // not identity.
            val collectionComparator = when (collection) {
                is SortedSet<*> -> collection.comparator() ?: app.callback.N_2.p
                is app.callback.W_2<*> -> collection.comparator()
                else -> return false
            }
            return comparator == collectionComparator
        }
    }
}
