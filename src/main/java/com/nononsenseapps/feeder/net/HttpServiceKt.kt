/*
 * Builds the pieces a local HTTP server needs. It derives the address the server runs at and
 * builds the notification that shows that address. Dismissing the notification broadcasts a stop
 * action. It also maps stored feed items onto JSON Feed items, and copies typed path parameters
 * from a URL into an Intent's extras.
 */
@file:JvmName("HttpServiceKt")

package com.nononsenseapps.feeder.net

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.model.RssNotificationBroadcastReceiver
import com.nononsenseapps.feeder.util.getIp
import com.nononsenseapps.feeder.util.getNotificationManager
import com.nononsenseapps.jsonfeed.Attachment
import com.nononsenseapps.jsonfeed.Author
import com.nononsenseapps.jsonfeed.Item
import timber.log.Timber

const val RSS_Channel_ID: String = "http server"

const val PortNumber = 8080

fun getRunAddr(appContext: Context): String = "http://" + appContext.getIp() + ":" + PortNumber

fun rssServiceNotification(
    appContext: Context
): Notification {
    val nm = appContext.getNotificationManager()
    // Notification channels exist only from API 26, so older devices skip creating the channel and
    // the channel id passed to the builder is ignored there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(RSS_Channel_ID, "rss name", importance)
        channel.description = "description"
        nm.createNotificationChannel(channel)
    }
    val builder = NotificationCompat.Builder(appContext, RSS_Channel_ID)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setSmallIcon(android.R.drawable.sym_def_app_icon)
        .setContentTitle("Http server(/feed,/feed.opml)")
        .setContentText("start at ${getRunAddr(appContext)}")
        .apply {
            // The delete intent fires when the user dismisses the notification and sends the
            // stop_http_server action to RssNotificationBroadcastReceiver. FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent with the same request code 0.
            setDeleteIntent(
                PendingIntent.getBroadcast(
                    appContext, 0,
                    Intent(appContext, RssNotificationBroadcastReceiver::class.java).apply {
                        action = "stop_http_server"
                    },
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    return builder.build()
}

/**
 * Null pubDate, author or enclosureLink map to null fields, not empty ones. An enclosure becomes a
 * one-element attachment list.
 */
fun FeedItem.convertToJsonFeedItem() = Item(
    id = guid,
    url = link,
    title = title,
    content_html = description,
    summary = plainSnippet,
    image = imageUrl,
    date_published = pubDate?.toString(),
    author = author?.let { Author(it) },
    attachments = enclosureLink?.let { listOf(Attachment(it)) }
)

const val RSS_ServiceNotification_ID = 25412

const val RSS_EXPORT_PATH = "/feed"

const val OPML_EXPORT_PATH = "/feed.opml"

/**
 * Walks the route's path segments by index and reads the given URL's segment at the same index.
 * The given URL must have a segment at every parameter position. A route segment like :i{id} marks
 * a parameter: the letter after the colon picks the type and the text inside the braces is the
 * extra's key. For example, route /feed/:i{id} with /feed/42 stores Int 42 under "id". A parse
 * failure stores 0, 0.0f, 0L, 0.0 or ' ' instead. Unknown letters store the raw string.
 */
private fun setKeyValueInThePath(
    routeUrl: String,
    givenUrl: String,
    intent: Intent
): Intent {
    val routeSegments = Uri.parse(routeUrl).pathSegments
    val givenSegments = Uri.parse(givenUrl).pathSegments
    for (i in routeSegments.indices) {
        if (routeSegments[i].startsWith(":")) {
            // The key is the text between the first { and the first } in the segment.
            val key = routeSegments[i].substring(routeSegments[i].indexOf("{") + 1, routeSegments[i].indexOf("}"))
            // 识别 整型 浮点 和其他
            when (routeSegments[i][1]) {
                'i' -> {
                    try {
                        intent.putExtra(key, givenSegments[i].toInt())
                    } catch (e: Exception) {
                        Timber.d("解析整形类型失败 ${givenSegments[i]}", e)
                        intent.putExtra(key, 0)
                    }
                }
                'f' -> {
                    try {
                        intent.putExtra(key, givenSegments[i].toFloat())
                    } catch (e: Exception) {
                        Timber.d("解析浮点类型失败 ${givenSegments[i]}", e)
                        intent.putExtra(key, 0.0f)
                    }
                }

                'l' -> {
                    try {
                        intent.putExtra(key, givenSegments[i].toLong())
                    } catch (e: Exception) {
                        Timber.d("解析长整形失败 ${givenSegments[i]}", e)
                        intent.putExtra(key, 0L)
                    }
                }
                'd' -> {
                    try {
                        intent.putExtra(key, givenSegments[i].toDouble())
                    } catch (e: Exception) {
                        Timber.d("解析double类型失败 ${givenSegments[i]}", e)
                        intent.putExtra(key, 0.0)
                    }
                }
                // 字符类型
                'c' -> {
                    try {
                        intent.putExtra(key, givenSegments[i][0])
                    } catch (e: Exception) {
                        Timber.d("解析Character类型失败${givenSegments[i]}", e)
                        intent.putExtra(key, ' ')
                    }
                }
                // 字符串类型
                's' -> {
                    intent.putExtra(key, givenSegments[i])
                }
                else -> {
                    // 默认为字符串
                    intent.putExtra(key, givenSegments[i])
                }
            }
        }
    }
    // Returns the same Intent it was given, with the extras added.
    return intent
}
