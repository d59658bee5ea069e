/*
 * Builds a ColorStateList from a color selector XML. parseColorStateList moves the parser to the
 * root tag and hands it to parseSelector, which reads each item element's color, an optional alpha
 * multiplier, an optional tone and its state attributes. If a color points at another XML color
 * resource, that resource is parsed recursively and its default color is used. A tone between 0
 * and 100 makes the code search CAM16 for a color with the same hue at that CIE L*, keeping as
 * much chroma as still matches. Items go into growing parallel arrays, which are trimmed at the
 * end.
 */
package app.colors

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.util.Xml
import app.res.Styleables
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ColorStateListInflater {
    companion object {
        /**
         * One TypedValue per thread, created on first use and refilled by every color lookup, so
         * it is never shared between threads.
         */
        @JvmField
        val typedValueCache = ThreadLocal<TypedValue>()

        /**
         * Skips events before the first start tag and throws if the document ends first;
         * parseSelector then requires that root tag to be selector.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseColorStateList(res: Resources, parser: XmlResourceParser, theme: Resources.Theme?): ColorStateList {
            // The attribute set reads from the parser itself, so it always reflects the tag the
            // parser is currently on.
            val attrs = Xml.asAttributeSet(parser)

            var type: Int
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)

            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }

            return parseSelector(res, parser, attrs, theme)
        }

        /**
         * Expects the parser on the selector start tag and consumes events up to its closing tag
         * or the end of the document. Each item child adds one color and one state spec at the
         * same index.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseSelector(
            res: Resources,
            parser: XmlResourceParser,
            attrs: AttributeSet,
            themeConfig: Resources.Theme?
        ): ColorStateList {
            val name = parser.name
            if (name != "selector") {
                throw XmlPullParserException("${parser.positionDescription}: invalid color state list tag $name")
            }

            // An END_TAG shallower than this depth is the selector's own closing tag, which ends
            // the loop; deeper item tags are ignored.
            val innerDepth = parser.depth + 1
            var stateSpecs = Array<IntArray?>(20) { null }
            var colors = IntArray(20)
            var listSize = 0

            var eventType: Int
            while (true) {
                eventType = parser.next()
                if (eventType == XmlPullParser.END_DOCUMENT) break

                val currentDepth = parser.depth
                if (currentDepth < innerDepth && eventType == XmlPullParser.END_TAG) {
                    break
                }

                if (eventType == XmlPullParser.START_TAG && currentDepth <= innerDepth && parser.name == "item") {
                    // With a theme, theme attribute references in the item are resolved; without
                    // one, only plain resource values are read.
                    val array: TypedArray = if (themeConfig == null) {
                        res.obtainAttributes(attrs, Styleables.colorStateListItem)
                    } else {
                        themeConfig.obtainStyledAttributes(attrs, Styleables.colorStateListItem, 0, 0)
                    }

                    // -1 means the color attribute is a literal or absent, not a resource
                    // reference.
                    val colorId = array.getResourceId(0, -1)
                    var baseColorValue = if (colorId != -1) {
                        var tv = typedValueCache.get()
                        if (tv == null) {
                            tv = TypedValue()
                            typedValueCache.set(tv)
                        }
                        res.getValue(colorId, tv, true)

                        // Types 28..31 are TypedValue's color-integer range, so a plain color is
                        // read directly; any other type is treated as a nested color state list
                        // XML.
                        if (tv.type in 28..31) {
                            array.getColor(0, 0xFFFF00FF.toInt())
                        } else {
                            try {
                                val nestedParser = res.getXml(colorId)
                                try {
                                    // The nested list is parsed with the same theme and only its
                                    // default color is kept; finally closes the nested parser even
                                    // when parsing throws.
                                    parseColorStateList(res, nestedParser, themeConfig).defaultColor
                                } finally {
                                    nestedParser.close()
                                }
                            } catch (e: Exception) {
                                // Any failure while loading or parsing the nested XML falls back
                                // to the attribute's own color, or 0xFFFF00FF if it has none.
                                array.getColor(0, 0xFFFF00FF.toInt())
                            }
                        }
                    } else {
                        array.getColor(0, 0xFFFF00FF.toInt())
                    }

                    // Index 1 is preferred over index 3; 1.0 leaves alpha untouched.
                    val alphaMult = when {
                        array.hasValue(1) -> array.getFloat(1, 1.0f)
                        array.hasValue(3) -> array.getFloat(3, 1.0f)
                        else -> 1.0f
                    }

                    // -1 marks an unset tone and falls outside the 0..100 range tested below; on
                    // API 31+ a missing index 2 still falls through to index 4.
                    val tone = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && array.hasValue(2)) {
                        array.getFloat(2, -1.0f)
                    } else {
                        array.getFloat(4, -1.0f)
                    }

                    // Recycled only after every index has been read; the TypedArray must not be
                    // touched afterwards.
                    array.recycle()

                    // Sized for the case where every attribute is a state; flagsIdx counts the
                    // slots actually used.
                    val attrCount = attrs.attributeCount
                    val stateFlags = IntArray(attrCount)
                    var flagsIdx = 0

                    for (i in 0 until attrCount) {
                        val attrRes = attrs.getAttributeNameResource(i)
                        // The color, the alpha and two further attribute ids are not states; every
                        // other attribute becomes a state flag.
                        if (attrRes != android.R.attr.color &&
                            attrRes != android.R.attr.alpha &&
                            attrRes != 2130968641 &&
                            attrRes != 2130969269
                        ) {
                            // A positive id means the state must be set and a negative id means it
                            // must be absent, e.g. state_pressed="false" adds -state_pressed.
                            val flag = if (attrs.getAttributeBooleanValue(i, false)) attrRes else -attrRes
                            stateFlags[flagsIdx++] = flag
                        }
                    }

                    // Cuts the array to flagsIdx entries; an item with no states gets an empty
                    // spec, which matches any state.
                    val trimmedSpecs = StateSet.trimStateSet(stateFlags, flagsIdx)

                    val toneInRange = tone in 0.0f..100.0f
                    // Skipped when neither adjustment applies, so the color keeps its alpha bits
                    // exactly. Example: alpha 255 × 0.5 + 0.5 = 128.0 gives 128.
                    if (alphaMult != 1.0f || toneInRange) {
                        // Alpha is taken from the color before any tone change
                        val newAlpha = (Color.alpha(baseColorValue) * alphaMult + 0.5f).toInt().coerceIn(0, 255)

                        if (toneInRange) {
                            // Keep the hue, reach the requested L* and keep as much chroma as possible
                            baseColorValue = run toneSearch@{
                                val cam = Cam16Color.fromColor(baseColorValue)
                                val viewing = ViewingEnvironment.DEFAULT
                                var highChroma = cam.chroma
                                // Near-gray colors (chroma under 1) and tones that round to 0 or
                                // 100 skip the search and return the gray with that L*.
                                if (highChroma < 1.0f || Math.round(tone) <= 0 || Math.round(tone) >= 100) {
                                    return@toneSearch ColorSpaceMath.argbFromLStar(tone)
                                }
                                val camHue = cam.hue
                                val hue = if (camHue < 0.0f) 0.0f else Math.min(360.0f, camHue)
                                var lowChroma = 0.0f
                                var midChroma = highChroma
                                var answer: Cam16Color? = null
                                var firstLoop = true
                                // Bisects chroma until the interval is narrower than 0.4. Example:
                                // for chroma 60 with no match, 30 is tried next; a match at 30
                                // raises lowChroma and 45 is tried.
                                while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                                    var bestDeltaL = 1000.0f
                                    var lowJ = 0.0f
                                    var highJ = 100.0f
                                    var bestDeltaE = 1000.0f
                                    var bestCam: Cam16Color? = null
                                    // Binary search on lightness J for the requested L*
                                    while (Math.abs(lowJ - highJ) > 0.01f) {
                                        val midJ = (highJ - lowJ) / 2.0f + lowJ
                                        val argb = Cam16Color.fromJch(midJ, midChroma, hue).toArgb(ViewingEnvironment.DEFAULT)
                                        val red = ColorSpaceMath.linearized(Color.red(argb))
                                        val green = ColorSpaceMath.linearized(Color.green(argb))
                                        val blue = ColorSpaceMath.linearized(Color.blue(argb))
                                        // Luminance Y is the Y row of the sRGB-to-XYZ matrix
                                        // applied to the linearized channels, then divided by 100.
                                        val yRow = ColorSpaceMath.SRGB_TO_XYZ[1]
                                        val redPart = red * yRow[0]
                                        val redGreenPart = green * yRow[1] + redPart
                                        val y = (blue * yRow[2] + redGreenPart) / 100.0f
                                        // CIE L* is linear below the 0.008856452 threshold and a
                                        // cube root above it, e.g. Y = 0.18 gives 116·cbrt(0.18) −
                                        // 16 ≈ 49.5.
                                        val lStar = if (y <= 0.008856452f) {
                                            y * 903.2963f
                                        } else {
                                            Math.cbrt(y.toDouble()).toFloat() * 116.0f - 16.0f
                                        }
                                        val deltaL = Math.abs(tone - lStar)
                                        // Within 0.2 of the tone, the candidate is compared with
                                        // the same J, chroma and hue before the ARGB round trip.
                                        if (deltaL < 0.2f) {
                                            val found = Cam16Color.fromColor(argb)
                                            val unclipped = Cam16Color.fromJch(found.j, found.chroma, hue)
                                            val dJ = found.jStar - unclipped.jStar
                                            val dA = found.aStar - unclipped.aStar
                                            val dB = found.bStar - unclipped.bStar
                                            // CAM16-UCS distance d is compressed as 1.41·d^0.63,
                                            // so the ≤ 1 test passes only when d is about 0.58 or
                                            // less.
                                            val deltaE = (Math.pow(
                                                Math.sqrt((dB * dB + (dA * dA + dJ * dJ)).toDouble()),
                                                0.63
                                            ) * 1.41).toFloat()
                                            if (deltaE <= 1.0f) {
                                                bestDeltaE = deltaE
                                                bestCam = found
                                                bestDeltaL = deltaL
                                            }
                                        }
                                        if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                                            break
                                        }
                                        // If the color is too dark, J must rise; e.g. tone 50 with
                                        // L* 42 moves lowJ up to midJ.
                                        if (lStar < tone) {
                                            lowJ = midJ
                                        } else {
                                            highJ = midJ
                                        }
                                    }
                                    // The first pass runs at the full original chroma and returns
                                    // at once on a hit; otherwise chroma bisection starts at the
                                    // midpoint.
                                    if (firstLoop) {
                                        if (bestCam != null) {
                                            return@toneSearch bestCam.toArgb(viewing)
                                        }
                                        midChroma = (highChroma - lowChroma) / 2.0f + lowChroma
                                        firstLoop = false
                                    } else {
                                        // No match lowers the chroma ceiling; a match becomes the
                                        // answer and raises the floor, so answer holds the highest
                                        // chroma that matched.
                                        if (bestCam == null) {
                                            highChroma = midChroma
                                        } else {
                                            answer = bestCam
                                            lowChroma = midChroma
                                        }
                                        midChroma = (highChroma - lowChroma) / 2.0f + lowChroma
                                    }
                                }
                                // If no chroma matched, falls back to the gray with the requested
                                // L*.
                                answer?.toArgb(viewing) ?: ColorSpaceMath.argbFromLStar(tone)
                            }
                        }

                        // Puts the scaled alpha back over the RGB bits and replaces whatever alpha
                        // the tone search produced.
                        baseColorValue = (baseColorValue and 0x00FFFFFF) or (newAlpha shl 24)
                    }

                    // Add to dynamic lists
                    val insertIndex = listSize++
                    if (insertIndex + 1 > colors.size) {
                        // Grows to 8 while the index is at most 4, otherwise to twice the index;
                        // from the initial 20 slots, index 20 grows the array to 40.
                        colors = colors.copyOf(if (insertIndex <= 4) 8 else insertIndex * 2)
                    }
                    colors[insertIndex] = baseColorValue

                    if (insertIndex + 1 > stateSpecs.size) {
                        // Uses the same growth rule, so both arrays have room for the same index.
                        stateSpecs = stateSpecs.copyOf(if (insertIndex <= 4) 8 else insertIndex * 2)
                    }
                    stateSpecs[insertIndex] = trimmedSpecs
                }
            }

            // Trim final arrays to actual size
            val finalColors = colors.copyOf(listSize)
            // Drops the null padding past listSize, so every remaining spec belongs to an item.
            val finalStates = stateSpecs.copyOf(listSize)

            // ColorStateList uses the first spec that matches, so earlier items take priority over
            // later ones.
            return ColorStateList(finalStates, finalColors)
        }
    }
}
