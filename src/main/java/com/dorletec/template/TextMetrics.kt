package com.dorletec.template

/** Height arithmetic in dp for the custom notification layouts (amp_push_small / amp_push_big). */
object TextMetrics {
    /** Height in dp of one line of `sp` text at the given font scale. */
    fun scaledSp(sp: Double, fontScale: Float): Double = sp * fontScale

    /** Wide-art heights in dp, largest first; 128 and 96 have their own slots, 64 is amp_image_s. */
    val imageHeights = listOf(128, 96, 64)

    /**
     * One candidate big layout: its title and body line counts, its image height and its total
     * height in dp.
     */
    data class BigLayout(val titleLines: Int, val bodyLines: Int, val imageHeight: Int, val height: Double)
}
