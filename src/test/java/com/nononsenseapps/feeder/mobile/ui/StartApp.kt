/*
 * Boots the app in Robolectric the way the launcher would, lets its background work settle, then
 * prints the toolbar title and the visible drawer and list rows, and saves a PNG of the whole
 * window. The launcher activity is looked up through the package manager rather than named in
 * code, so the run follows whatever the manifest marks as the launcher. The steps depend on their
 * order: providers first, then the activity, then idling, then reading the views.
 */
package com.nononsenseapps.feeder.mobile.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.nononsenseapps.feeder.mobile.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Starts the app as the launcher does and prints its main screen; not a test (`mvn -B test -Dtest=StartApp`, see README). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java) // Android creates the manifest's providers (WorkManager's start) first; Robolectric does not
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolves the launcher activity's class name from the intent; the `!!` ends the run with
        // an exception if this package declares no launcher activity.
        val name = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        // The same intent, now aimed at the resolved class, is passed to the activity so it sees
        // the launch action and category; setup() drives it through create, start and resume.
        val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), launcher.setClassName(app, name)).setup().get()
        repeat(3) { Thread.sleep(300); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) } // Room works on IO threads; the list waits a second before it shows empty
        println("\n${app.javaClass.simpleName} started $name")
        println("Toolbar: ${activity.findViewById<Toolbar>(R.id.toolbar).title}")
        rows(activity, R.id.navdrawer_list, R.id.feed_name, R.id.feed_unreadcount).forEach { println("Drawer: $it") }
        rows(activity, android.R.id.list, R.id.story_snippet, R.id.story_author).forEach { println("Item: $it") }
        val decor = activity.window.decorView
        val png = File("target/start.png")
        // The bitmap takes the decor view's laid-out size, so this only works after layout has
        // run; the view tree is drawn into it through a Canvas and written out as PNG.
        png.outputStream().use { Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).apply { decor.draw(Canvas(this)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window ${decor.width}x${decor.height} written to ${png.absolutePath}")
    }

    /**
     * Reads only the RecyclerView's attached children, so rows off screen are not listed. For each
     * row it joins the given TextView texts with two spaces, and uses an empty string where a row
     * lacks one of the ids; a drawer row with name "Tech" and count "3" prints as "Tech  3".
     */
    private fun rows(activity: Activity, list: Int, vararg texts: Int) = activity.findViewById<RecyclerView>(list).let { l ->
        (0 until l.childCount).map { i -> texts.joinToString("  ") { l.getChildAt(i).findViewById<TextView>(it)?.text ?: "" } }
    }
}
