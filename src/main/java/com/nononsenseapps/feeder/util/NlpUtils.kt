package com.nononsenseapps.feeder.util

import android.icu.text.BreakIterator
import android.icu.text.Transliterator
import android.os.Build
import java.util.Locale

/** Simplified <-> traditional Chinese and keyword tags, over the platform's ICU. */
object NlpUtils {
    val CHINA_HK: Locale = Locale("zh", "HK")

    private fun script(locale: Locale): String? = when {
        locale.language != "zh" -> null
        locale.script == "Hant" || locale.country in setOf("HK", "TW", "MO") -> "Hant"
        else -> "Hans"
    }

    /** [text] written in the Chinese script of [to] instead of that of [from]; unchanged otherwise. */
    fun tranLanguage(from: Locale, to: Locale, text: String): String {
        val source = script(from) ?: return text
        val target = script(to) ?: return text
        if (source == target || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return text
        return Transliterator.getInstance("$source-$target").transliterate(text)
    }

    /** The distinct words of two or more letters in [text] (Chinese split by the ICU dictionary), in order. */
    fun buildTags(text: String): List<String> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return emptyList()
        val words = BreakIterator.getWordInstance(Locale.CHINESE).apply { setText(text) }
        val tags = LinkedHashSet<String>()
        var start = words.first()
        var end = words.next()
        while (end != BreakIterator.DONE) {
            val word = text.substring(start, end)
            if (word.codePointCount(0, word.length) >= 2 && word.any { it.isLetter() }) tags += word
            start = end
            end = words.next()
        }
        return tags.toList()
    }
}
