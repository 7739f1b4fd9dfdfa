/*
 * Runs a small HTTP server inside a started Android service that exposes the app's stored feeds to
 * other clients: posted items as JSON Feed or RSS, any feed by id, search results, an OPML export
 * and a subset of the Fever API. onCreate registers every route on the lazily built server, and
 * onStartCommand then starts listening; the running flag keeps repeated start commands from
 * listening twice. Feed routes funnel into responseFeedToRss, which loads items through the DAOs
 * and serialises them as RSS XML or JSON Feed. Fever routes check an api_key derived from the
 * username and password stored in the preferences before reading or marking items.
 */
package com.nononsenseapps.feeder.net

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.koushikdutta.async.http.body.JSONObjectBody
import com.koushikdutta.async.http.server.AsyncHttpServer
import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedDao
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.parser.opml.writeOutputString
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.util.toJsonFeed
import com.nononsenseapps.feeder.util.toSyndFeed
import com.nononsenseapps.jsonfeed.feedAdapter
import com.rometools.rome.io.SyndFeedOutput
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject
import timber.log.Timber
import java.security.MessageDigest
import java.util.UUID

class HttpService: Service() {

    /**
     * Tracks whether listen has been called on server, so a second start command does not bind the
     * port again and stop only calls server.stop while listening.
     */
    var running = false
    /**
     * Built on first access, which happens in onCreate when routes are added; listening starts
     * later in startServer.
     */
    val server by lazy(HttpServiceServerClosure2)

    /**
     * Opened lazily from the service context, so the database is not touched until a route or
     * route setup needs it.
     */
    val feedDao by lazy { AppDatabase.getInstance(this).feedDao()}
    val feedItemDao by lazy { AppDatabase.getInstance(this).feedItemDao()}

    /**
     * Returning null makes the service unbindable; it is driven only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // On Android O and later the service runs in the foreground with a notification; below O
        // it stays an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(RSS_ServiceNotification_ID, rssServiceNotification(this@HttpService))
        }

        // Serves an HTML page whose form serialises url, title and description into one JSON
        // object, posts it to /favorite/new and shows the reply text in an alert.
        server.addAction("GET", "/") { _, response ->
            Timber.d("in Come /")
            response.send("""
               <!doctype html>
 <html>
 <head>
 <title>Feeder Http Server</title>
 </head>
 <script src="https://code.jquery.com/jquery-3.1.1.min.js"></script>
 <body>
 <form id="favoriteForm">                    
  <table class="table-edit" width="80%" align="center">
  <tr>
  <td>
      <p>Feed Rss http Service is running!!!</p>
      <p>    收藏Rss地址 json:<a href="/feed">/rss.json</a>   		xml:<a href="/rss.xml">/rss.xml</a>   	备忘录Rss地址:<a href="/memo.xml">/memo.xml</a>	 opml:<a href="/feed.opml">/feed.opml</a></p>
      <p>    收藏 新增地址（post方式）： /favorite/new  类型application/json</p>
  </td>
  </tr>
  <tr>
  <td>
            <p> 收藏网址   ：  <input name="url" type="url" size="100"/> </p>
            <p> 收藏标题   ：  <input name="title"  type="text"  size="100"/> </p>
            <p>备注(memo)：   <textarea name="description" rows="20" cols="100"></textarea> </p>
  </td>
  </tr>
    <tr>
     <td><input type="reset" value="重置">       <a id="saveToServer" href="#">加入收藏</a>
         <script type="text/javascript">
             $(function(){                                                
                   $.fn.serializeJson=function(){  
                   　　// 定义一个json对象
                   　　var serializeObj={};
                  　　// this 就是谁调用，就把谁转换为数组
                  　　var array=this.serializeArray();
                  　　//遍历数组，
                  　　$(array).each(function(){
                  　　　　 //判断是否有对应的名称                        
                   　　　　if(serializeObj[this.name]){  
                  　　　　 　　　　//判断这个名称是否有值，若有多个值，则多个值存到一个数组中                  
                                if($.isArray(serializeObj[this.name])){ 
                        　　　　　　　　//若有值，则追加。              
                                     serializeObj[this.name].push(this.value);  
                        　　　　　}else{  
                                                        
                                     serializeObj[this.name]=[serializeObj[this.name],this.value];  
                           　　　}  
                 　　　　　}else{
                     　　　　　　// 若无对应的名称 ,则创建名称。然后赋值                
                               serializeObj[this.name]=this.value;   
                     　　 }  
                　　});  
                 　 return serializeObj;  
             　　};

          //给查询按钮（searchBtn） 添加点击事件                                     
          $('#saveToServer').click(function(){
            //1、将表单转换成json对象
           var formData=$('#favoriteForm').serializeJson();
           $.ajax({  
                  type: "POST",  
                   url: "/favorite/new",  
                   contentType: "application/json; charset=utf-8",  
                  data: JSON.stringify(formData),  
                  dataType: "text",  
                success: function (message) {  
                    alert("收藏成功!"+message);
                    
                 },  
                error: function (message) {  
                   alert("提交数据失败！"+message);  
                }  
               });  
           });  
         });
        </script>
      </td>
   </tr>
  </table>
</form>
</body>
</html>""".trimIndent())
        }

        server.addAction("POST","/favorite/new") { request, response ->
            Timber.d("in Come favorite new/")
            try {
                // When the request did not carry a JSON body, json is null and control falls
                // through to the format error reply, which keeps the default status.
                val json = request.getBody<JSONObjectBody>()?.get()
                if (json != null) {
                     Timber.d("in Come favorite new json:"+json)
                    val feedItem = FeedItem()
                    // optString yields an empty string for a missing key, so a body holding only a
                    // url still stores an item with an empty title and description.
                    feedItem.link =json.optString("url")
                    feedItem.title =json.optString("title")
                    feedItem.plainTitle =json.optString("title")
                    feedItem.description =json.optString("description")
                    // The snippet keeps at most the first 200 characters of the description;
                    // shorter text is kept whole.
                    feedItem.plainSnippet =json.optString("description").take(200)
                    feedItem.itemTags =json.optString("tag")
                    //获取UUID
                    feedItem.guid =UUID.randomUUID().toString()
                    feedItem.pubDate = DateTime.now(DateTimeZone.UTC)
                    feedItem.feedId =-1
                    val id = feedItemDao.upsert(feedItem)
                    response.send("Feed Feed install success id:$id")
                    return@addAction
                }
            }catch (e:Exception){
                // Any failure while parsing or saving answers with status 500 and the exception
                // message.
                response.code(500)
                e.printStackTrace()
                response.send("Feed install Error:${e.message}")
                return@addAction
            }
            response.send("format error,please use item json ")
        }

        // Both this route and /rss.xml serve feed id -1, the posted items; only the output format
        // differs.
        server.addAction("GET", "/rss.json") { request, response ->
            responseFeedToRss(request, response, -1)
        }

        server.addAction("GET", "/rss.xml") { request, response ->
            responseFeedToRss(request, response, -1, true)
        }

        server.addAction("GET", "/memo.xml") { request, response ->
            responseFeedToRss(request, response, -6, true)
        }

        // Exports any feed by its id query parameter; a missing or non-numeric id falls back to
        // -1, the posted items.
        server.addAction("GET", RSS_EXPORT_PATH) { request, response ->
            val feedId = request.get("id")?.toLongOrNull() ?: -1L
            // toBooleanStrictOrNull accepts only the exact strings true and false, so xml=TRUE or
            // xml=1 gives null and the JSON form is sent.
            val xml = request.get("xml")?.toBooleanStrictOrNull() ?: false
            responseFeedToRss(request, response, feedId, xml)
        }

        server.addAction("GET", "/search") { request, response ->
            val xml = request.get("xml")?.toBooleanStrictOrNull() ?: false
            responseSearchToRss(request, response, xml)
        }

        server.addAction("GET", OPML_EXPORT_PATH) { request, response ->
                Timber.d("in Come feed opml")
            // The local flag follows the same strict true/false parsing with false as default and
            // is handed to the writer closure together with the tags.
            val local = request.get("local")?.toBooleanStrictOrNull() ?: false
                val tags = feedDao.loadTags()
                val stringBuilder = StringBuilder()
                // The whole OPML document is built in memory from the tag list before anything is
                // sent.
                stringBuilder.writeOutputString(tags, HttpServiceOnCreateClosure8x1(this, local))

            response.headers.set( "Content-Type", "application/binary")
                response.send(stringBuilder.toString())
        }

        server.addAction("PUT","/fever") { request, response ->

        }
        // Fever clients log in and mark items through POST and read lists through GET; both paths
        // go through the same api_key check.
        server.addAction("POST","/fever") { request, response ->
            handleFeverPost(request, response)
        }

        server.addAction("GET","/fever") { request, response ->
            feverGet(request, response)
        }
    }

    /**
     * Every start command calls startServer; START_STICKY asks the system to recreate the service
     * after it is killed, which runs onCreate and route registration again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("http server start command:$flags")
        startServer()
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        Timber.d("http server destroy...")
        stopServer()
    }

    private fun startServer() {
        if (!running) {
            // listen on port 8080
            server.listen(PortNumber)
        }

        Timber.d("http server start...")

        // running is set even when listen was skipped because the server was already up.
        running = true
    }

    private fun stopServer() {
        if (running) {
            server.stop()
        }
        Timber.d("http server stop...")
        running = false
    }

    private fun responseFeedGroupToRss(response: AsyncHttpServerResponse, groups: List<String>, isXml: Boolean = false) {
        if (isXml) {
            response.headers.set( "Content-Type", "application/rss+xml")
        }
    }

    /**
     * The XML branch converts the feed to a Rome SyndFeed and pretty-prints it; the other branch
     * maps each item to a JSON Feed item and encodes the whole feed with the JSON Feed adapter.
     */
    private fun responseFeedToRss(response: AsyncHttpServerResponse,feed: Feed,feedItems: List<FeedItem>,isXml: Boolean = false) {
        if (isXml) {
            response.headers.set( "Content-Type", "application/rss+xml")
            val syndFeed = toSyndFeed(feed, feedItems)
            val feedString = SyndFeedOutput().outputString(syndFeed, true)
            response.send(feedString)
        }else{
            val moshiFeedAdapter = feedAdapter()
            response.send(moshiFeedAdapter.toJson(feed.toJsonFeed(feedItems.map { it.convertToJsonFeedItem()})));
        }
    }

    /**
     * Resolves the feed and a slice of its items from the page query parameter, then hands both to
     * the serialising overload.
     */
    private fun responseFeedToRss(request: AsyncHttpServerRequest,response: AsyncHttpServerResponse,feedId: Long,isXml: Boolean = false) {
        Timber.d("in Come responseFeedToRss feedId:$feedId is xml:$isXml")
        // An unknown id ends the request with 404; send returns Unit, which lets the elvis
        // expression return it directly.
        val feed = feedDao.loadFeed(feedId) ?: return response.code(404).send("Feed not found id:$feedId")
        val page = request.get("page")
        // page absent or empty loads the default page, page=all loads every item, page=3 loads
        // page 3, and page=abc yields no items while the feed itself is still sent.
        val feedItems = if (page.isNullOrEmpty()) {
            feedItemDao.loadFeedItemsInFeedWithPage(feedId)
        } else if (page == "all") {
            feedItemDao.loadFeedItemsInFeed(feedId)
        } else {
            val feedItemsPage = page.toIntOrNull()
            if (feedItemsPage != null) {
                feedItemDao.loadFeedItemsInFeedWithPage(feedId, feedItemsPage)
            } else {
                // 如果page不为空，并且无法转换成Int类型
                emptyList()
            }
        }
        responseFeedToRss(response, feed, feedItems, isXml)
    }

    private fun responseSearchToRss(request: AsyncHttpServerRequest,response: AsyncHttpServerResponse,isXml: Boolean = false) {
        Timber.d("in Come  responseSearchToRss is xml:$isXml")
        var search = request.get("text")
        // page falls back to 0 when missing or not an integer, so page=x searches page 0.
        var page = request.get("page")?.toIntOrNull() ?: 0
        // The feed exists only for this reply and carries just a title built from the text, e.g.
        // text=kotlin gives search:kotlin.
        val feed: Feed = Feed(title = "search:${search}")
        // Missing or empty text returns the feed with no items instead of querying.
        val feedItems = if (search.isNullOrEmpty()) {
            emptyList()
        } else {
            feedItemDao.search(search,page)
        }
        responseFeedToRss(response, feed, feedItems, isXml)
    }

    /**
     * A login action answers only with auth; any other request must pass the api_key check, and
     * mark requests change read or saved state before returning the updated id lists.
     */
    private fun handleFeverPost(request: AsyncHttpServerRequest,response: AsyncHttpServerResponse) {
        val action = request.get("action")
        if (action != null && "login" == action) {
            val username = request.get("username")
            val password = request.get("password")
            // Login succeeds only when an account is configured and the key of the posted username
            // and password equals the stored account's key; otherwise auth is 0.
            val account = feverAccountKey()
            return sendFever(response, auth = if (account != null && account == feverApiKey(username, password)) 1 else 0)
        }
        if (!feverAuthorized(request)) return sendFever(response, auth = 0)
        val mark = request.get("mark")
        if (mark != null) {

            val unreadRecentlyRead = request.get("unread_recently_read")
            when (mark) {
                "feed" -> {
                    val asRead = request.get("as")
                    val feedId = request.get("id")
                    val before = request.get("before")
                    // before is read as seconds and scaled to milliseconds, e.g. before=1000
                    // passes 1000000; any as value other than read changes nothing.
                    if (asRead == "read") feedItemDao.markAllAsRead(feedId.toLong(), before.toLong() * 1000)
                }
                "item" -> {
                    val itemId = request.get("id").toLong()
                    val asRead = request.get("as")
                    when (asRead) {
                        "read" -> feedItemDao.markAsRead(itemId)
                        "unread" -> feedItemDao.markAsRead(itemId, true)
                        "saved" -> feedItemDao.markAsFavorite(itemId, feedItemDao.loadFeedItemWithFeed(itemId).tag)
                    }
                }
                "group" -> {
                    val asRead = request.get("as")
                    val groupId = request.get("id")
                    val before = request.get("before")
                    // Group ids are 1-based positions in loadTags, so id 1 selects the first tag;
                    // an id past the end gives null and nothing is marked.
                    val tag = feedDao.loadTags().getOrNull(groupId.toInt() - 1)
                    if (asRead == "read" && tag != null) feedItemDao.markAllAsRead(tag, before.toLong() * 1000)
                }
            }
            // After any mark, the reply carries the current unread and saved ids as
            // comma-separated strings.
            return sendFever(response, mapOf(
                "unread_item_ids" to feedItemDao.loadFeverUnreadIds().joinToString(","),
                "saved_item_ids" to feedItemDao.loadFavoriteIds().joinToString(",")
            ))
        }
        sendFever(response)
    }

    private fun sendFever(response: AsyncHttpServerResponse, content: Map<String, Any?> = emptyMap(), auth: Int = 1) {
        // Keys from content are added after api_version and auth; on a clash the content value
        // wins, since the right-hand map of plus overrides.
        response.send("application/json; charset=utf-8", JSONObject(mapOf("api_version" to 3, "auth" to auth) + content).toString())
    }

    // Fever's api_key is the md5 of "username:password"; there is none while the settings hold no account
    private fun feverApiKey(username: String?, password: String?): String? =
        if (username.isNullOrBlank() || password.isNullOrBlank()) null
        else MessageDigest.getInstance("MD5").digest("$username:$password".toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Null when the preferences lack a username or password, which makes every login and api_key
     * check fail.
     */
    private fun feverAccountKey() = feverApiKey(PrefUtils.getFeverUsername(this), PrefUtils.getFeverPassword(this))

    private fun feverAuthorized(request: AsyncHttpServerRequest): Boolean {
        val apiKey = feverAccountKey()
        // The key is compared ignoring case, so a client sending an upper-case hex digest still
        // matches.
        return apiKey != null && apiKey.equals(request.get("api_key"), ignoreCase = true)
    }

    // Fever groups are the feed tags, numbered from 1 in the sorted tags
    private fun feverFeedsGroups(tags: List<String>) = tags.mapIndexed { i, tag ->
        mapOf("group_id" to i + 1, "feed_ids" to feedDao.loadFeeds(tag).joinToString(",") { it.id.toString() })
    }

    /**
     * Only the first matching query key is answered: a request carrying both groups and items gets
     * just the groups reply.
     */
    private fun feverGet(request: AsyncHttpServerRequest, response: AsyncHttpServerResponse) {
        val responseFormat = request.get("api")
        val asXml = if (responseFormat != null) "xml" == responseFormat else false;
        val asSpark = request.get("is_spark")
        if (!feverAuthorized(request)) return sendFever(response, auth = 0)
        when {
            request.query.containsKey("groups") -> {
                val tags = feedDao.loadTags()
                // Each tag is paired with its 1-based id, the same ids that mark=group resolves.
                sendFever(response, mapOf("groups" to tags.mapIndexed { i, tag -> mapOf("id" to i + 1, "title" to tag) }, "feeds_groups" to feverFeedsGroups(tags)))
            }
            request.query.containsKey("feeds") -> {
                val feeds = feedDao.loadSubscribeFeeds().map {
                    // lastSync milliseconds become whole seconds for Fever; favicon and spark
                    // fields are fixed at 0.
                    mapOf("id" to it.id, "favicon_id" to 0, "title" to it.displayTitle, "url" to it.url.toString(), "site_url" to it.url.toString(),
                        "is_spark" to 0, "last_updated_on_time" to it.lastSync.millis / 1000)
                }
                sendFever(response, mapOf("feeds" to feeds, "feeds_groups" to feverFeedsGroups(feedDao.loadTags())))
            }
            // Favicons, and links further down, are answered with empty lists.
            request.query.containsKey("favicons") -> {
                sendFever(response, mapOf("favicons" to emptyList<Any>()))
            }
            request.query.containsKey("items") -> {
                val sinceId = request.get("since_id")
                val maxId = request.get("max_id")
                val withIds = request.get("with_ids")
                val ids = withIds?.split(",")?.map { it.toLong()}
                // with_ids takes priority over max_id, which takes priority over since_id; with
                // none of them, items are loaded since id 0.
                val items = when {
                    ids != null -> feedItemDao.loadFeedItems(ids)
                    maxId != null -> feedItemDao.loadFeverItemsBefore(maxId.toLong())
                    else -> feedItemDao.loadFeverItemsSince(sinceId?.toLong() ?: 0)
                }.map {
                    // is_saved is 1 for items in feed -1, is_read inverts unread, and
                    // created_on_time uses pubDate or, when that is null, createDate, in seconds.
                    mapOf("id" to it.id, "feed_id" to it.feedId, "title" to it.title, "author" to it.author, "html" to it.description, "url" to it.link,
                        "is_saved" to if (it.feedId == -1L) 1 else 0, "is_read" to if (it.unread) 0 else 1, "created_on_time" to (it.pubDate ?: it.createDate).millis / 1000)
                }
                // total_items comes from a separate count, not from the size of this list.
                sendFever(response, mapOf("items" to items, "total_items" to feedItemDao.countFeverItems()))
            }
            request.query.containsKey("links") -> {
                val offset = request.get("offset")
                val range = request.get("range")
                val page = request.get("page")
                sendFever(response, mapOf("links" to emptyList<Any>()))
            }
            request.query.containsKey("unread_item_ids") -> {
                sendFever(response, mapOf("unread_item_ids" to feedItemDao.loadFeverUnreadIds().joinToString(",")))
            }
            request.query.containsKey("saved_item_ids") -> {
                sendFever(response, mapOf("saved_item_ids" to feedItemDao.loadFavoriteIds().joinToString(",")))
            }
            else -> sendFever(response)
        }
    }

}
