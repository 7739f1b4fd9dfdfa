/*
 * Exports every tag's feeds as an OPML document to a content Uri, and imports feeds from one, both
 * on the IO dispatcher. A null stream skips the work. Any exception is logged and swallowed, so
 * callers cannot tell success from failure.
 */
package com.nononsenseapps.feeder.model.opml

import android.content.Context
import android.net.Uri
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.parser.opml.OPMLToRoom
import com.nononsenseapps.feeder.parser.opml.OpmlParser
import com.nononsenseapps.feeder.parser.opml.writeOutputString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun Context.exportOpml(uri: Uri) = withContext(Dispatchers.IO) {
    try {
        val feedDao = AppDatabase.getInstance(this@exportOpml).feedDao()
        // The writer calls the lambda once per tag, so feeds are loaded tag by tag as they are
        // written.
        val opml = StringBuilder().apply { writeOutputString(feedDao.loadTags()) { feedDao.loadFeeds(it) } }
        // toByteArray encodes as UTF-8, which matches the encoding the writer declares in its XML
        // header.
        contentResolver.openOutputStream(uri)?.use { it.write(opml.toString().toByteArray()) }
    } catch (e: Exception) {
        Timber.e(e, "Failed to export OPML")
    }
}

suspend fun Context.importOpml(uri: Uri) = withContext(Dispatchers.IO) {
    try {
        val parser = OpmlParser(OPMLToRoom(AppDatabase.getInstance(this@importOpml)))
        contentResolver.openInputStream(uri)?.use { parser.parseInputStream(it) }
    } catch (e: Exception) {
        Timber.e(e, "Failed to import OPML")
    }
}
