/*
 * Wraps Android clipboard access and Toasty toasts as top-level helpers and Context extensions.
 * The clipboard helpers read or write plain text through the system ClipboardManager. The toast
 * helpers either pick Toasty's light or dark style or build a custom colored toast with an icon.
 */
package com.nononsenseapps.feeder.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.nononsenseapps.feeder.ui.R

import es.dmoral.toasty.Toasty

import timber.log.Timber

fun copyToClipboard(context: Context, content: String){
    var clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("simple text", content));
}

/**
 * The callback runs only when a primary clip exists; it gets the first item's text, or an empty
 * string if that text is null, so an empty clipboard means no callback.
 */
fun copyFromClipboard(context: Context, callback : (content: String) ->Unit){
    var clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    if (clipboard.hasPrimaryClip()){
        val primaryClip = clipboard.primaryClip
        val description = clipboard.primaryClipDescription
        val content = primaryClip?.getItemAt(0)?.text?.toString() ?: ""
        Timber.d("get clipboard lable:${description?.label} \tcontent:$content")
        callback(content)
    }
}

fun Context.makeToast(text: String){
    // On Android 10 and later with Toasty dark support on, the style follows system night mode:
    // only UI_MODE_NIGHT_NO gives light, and any other value, including undefined, gives dark.
    if(Toasty.supportDarkTheme &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        val nightModeFlags =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_NO -> {
                Toasty.withLightTheme(this, text,null,Toast.LENGTH_SHORT,false).show()
            }
            else -> {
                Toasty.withDarkTheme(this, text,null,Toast.LENGTH_SHORT,false).show()
            }
        }
    }else{
        // Otherwise the style depends only on API level: 27 and up get light, older versions get
        // dark.
        when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ){
            true ->{
                Toasty.withLightTheme(this, text,null,Toast.LENGTH_SHORT,false).show()
            }
            else ->{
                Toasty.withDarkTheme(this, text,null,Toast.LENGTH_SHORT,false).show()
            }
        }
    }
}

fun Context.sucessToast(label: String){
    Toasty.custom(
        this,
        label,
        AppCompatResources.getDrawable(this, R.drawable.ic_check_white_24dp),
        ContextCompat.getColor(this,R.color.successColor),
        ContextCompat.getColor(this,R.color.defaultTextColor),
        Toast.LENGTH_SHORT,true,true).show()
}

/**
 * Same as sucessToast, but with the error color, a clear icon and a long duration.
 */
fun Context.errorToast(label: String){
    Toasty.custom(
        this,
        label,
        AppCompatResources.getDrawable(this, R.drawable.ic_clear_white_24dp),
        ContextCompat.getColor(this,R.color.errorColor),
        ContextCompat.getColor(this,R.color.defaultTextColor),
        Toast.LENGTH_LONG,true,true).show()
}
