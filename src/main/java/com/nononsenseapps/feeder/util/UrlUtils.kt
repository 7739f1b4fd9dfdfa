package com.nononsenseapps.feeder.util

// First web link in a text (shared text, clipboard, QR content)
fun String.naiveFindUrlLink(): String? = Regex("""https?://[^\s<>"']+""").find(this)?.value
