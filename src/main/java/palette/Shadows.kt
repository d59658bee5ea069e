package palette

import androidx.compose.ui.graphics.Color

/** Shadow colours of the paywall's dialogs and feature cards. */
val DialogShadow = Color(0x40000000)
val FeatureCardShadow = Color(0x1F000000)
