package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.adobe.firefly.R

/**
 * The app's font family, the one that typography.AppFontFamily, theme.appFontFamily and
 * app.download2.FontFamilyDefaults name elsewhere.
 */
val AppFontFamily = FontFamily(Font(R.font.spectrum_font))
