package io.trtc.tuikit.atomicx.basecomponent.theme

import androidx.compose.ui.graphics.Color

/**
 * The UI kit's colours.
 */
class ColorScheme(val textColorLink: Color = Color(0xFF1C66E5))
