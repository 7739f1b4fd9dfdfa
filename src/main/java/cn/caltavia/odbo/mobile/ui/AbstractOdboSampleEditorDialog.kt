/*
 * Shows a record editor as a dialog: the subclass supplies the holder and the insert and save
 * callbacks, and the save button routes the holder's value by the holder's current state before
 * the dialog closes.
 */
package cn.caltavia.odbo.mobile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.nononsenseapps.feeder.ui.R

/** An editor of one record in a dialog: the holder's panel with save and cancel. */
abstract class AbstractOdboSampleEditorDialog<T> : DialogFragment() {
    lateinit var editorRecordHolder: EditorRecordHolder<T>

    abstract fun onCreateEditorRecordHolder(): EditorRecordHolder<T>
    abstract fun insertNewItem(item: T)
    abstract fun saveCurrentItem(item: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Within this dialog the parent of the view with id first and the delete view are both
        // hidden.
        val view = inflater.inflate(R.layout.odbc_edit_container, container, false)
        (view.findViewById<View>(R.id.first).parent as View).visibility = View.GONE
        view.findViewById<View>(R.id.delete).visibility = View.GONE
        val frameLayout = view.findViewById<FrameLayout>(R.id.frameLayout)
        // Reassigned on each onCreateView; reading editorRecordHolder before the first call
        // throws, as with any unset lateinit property.
        editorRecordHolder = onCreateEditorRecordHolder()
        frameLayout.addView(editorRecordHolder.getEditorViewPanel(inflater, frameLayout))
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.save).setOnClickListener {
            // createValue runs before the state check, so EOF and DELETE still build a value and
            // then close without saving it.
            val item = editorRecordHolder.createValue()
            when (editorRecordHolder.currentState()) {
                EditorRecordState.INSERT -> insertNewItem(item)
                EditorRecordState.EDIT -> saveCurrentItem(item)
                else -> {}
            }
            dismiss()
        }
        return view
    }
}
