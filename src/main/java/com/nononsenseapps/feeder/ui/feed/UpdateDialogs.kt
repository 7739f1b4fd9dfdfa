/*
 * Both functions only build an AlertDialog on the receiver context and return it without showing
 * it, so the caller has to call show() on the result. The update variant wires its positive button
 * to the update listener and its negative button to the dismiss listener.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

// Dialogs for the result of AppUpdaterUtils (check for updates)

fun Context.showUpdateAvailableDialog(
    title: String,
    content: String,
    btnNegative: String,
    btnPositive: String,
    updateClickListener: DialogInterface.OnClickListener,
    dismissClickListener: DialogInterface.OnClickListener,
): AlertDialog? = AlertDialog.Builder(this)
    .setTitle(title)
    .setMessage(content)
    .setPositiveButton(btnPositive, updateClickListener)
    .setNegativeButton(btnNegative, dismissClickListener)
    .create()

/**
 * A null listener on the OK button means a click simply dismisses the dialog.
 */
fun Context.showUpdateNotAvailableDialog(title: String, content: String): AlertDialog? = AlertDialog.Builder(this)
    .setTitle(title)
    .setMessage(content)
    .setPositiveButton(android.R.string.ok, null)
    .create()
