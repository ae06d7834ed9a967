package app.core

/** One push button: its label and the link it opens ("" = the push's own link). */
data class PushAction(val label: String, val link: String)
