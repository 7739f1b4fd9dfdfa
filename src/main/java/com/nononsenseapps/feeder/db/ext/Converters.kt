/*
 * Converts between stored values and DateTime or URL for Room, returning null for null. DateTime
 * has two pairs, epoch milliseconds read back in UTC and Joda's ISO text; URL text that does not
 * parse makes urlFromString throw.
 */
package com.nononsenseapps.feeder.db.ext

import androidx.room.TypeConverter
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.net.URL

class Converters {
    @TypeConverter
    fun dateTimeFromLong(value: Long?): DateTime? = value?.let { DateTime(it, DateTimeZone.UTC) }

    @TypeConverter
    fun longFromDateTime(value: DateTime?): Long? = value?.millis

    @TypeConverter
    fun dateTimeFromString(value: String?): DateTime? = value?.let { DateTime(it) }

    @TypeConverter
    fun stringFromDateTime(value: DateTime?): String? = value?.toString()

    @TypeConverter
    fun urlFromString(value: String?): URL? = value?.let { URL(it) }

    @TypeConverter
    fun stringFromURL(value: URL?): String? = value?.toString()
}
