/*
 * Hosts a record editor for one browsable data set, with first, last, previous and next buttons
 * and delete, save and cancel buttons around it. A subclass supplies the data source and the
 * editor; onCreate builds the data source, and onCreateView later inflates the container, wires
 * the buttons and places the editor's panel in the frame. The editor reports edits back through
 * changedDirty, which turns save and cancel clicks on or off. Because Android calls onCreate
 * before onCreateView, the data source already exists when the navigation buttons are wired to it.
 */
package cn.caltavia.odbo.mobile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import cn.caltavia.odbo.mobile.base.I_BrowsableEditableData

import com.nononsenseapps.feeder.ui.R
import com.openbravo.data.user.DirtyListener

abstract class AbstractOdboBrowseAbleEditorFragment<T> : Fragment(), DirtyListener {
    /**
     * Set only in onCreate from buildBrowAble. The navigation listeners read this field when a
     * button is clicked, not when they are wired.
     */
    lateinit var browser: I_BrowsableEditableData<T>
    private lateinit var editViewGroup: View

    lateinit var frameLayout: FrameLayout


    lateinit var prev: Button
    lateinit var next: Button
    lateinit var first: Button
    lateinit var end: Button
    lateinit var del: Button
    lateinit var save: Button
    lateinit var cancel: Button

    /**
     * Created anew on each onCreateView, so a recreated view gets a fresh holder and panel.
     */
    lateinit var editorRecordHolder: EditorRecordHolder<T>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        browser = buildBrowAble()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        editViewGroup =
            inflater.inflate(R.layout.odbc_edit_container, container, false)

        del = editViewGroup.findViewById(R.id.delete)
        del.setOnClickListener {
        }
        save = editViewGroup.findViewById(R.id.save)
        save.setOnClickListener {
        }
        cancel = editViewGroup.findViewById(R.id.cancel)
        cancel.setOnClickListener {
        }

        first = editViewGroup.findViewById(R.id.first)
        first.setOnClickListener { browser.moveFirst() }
        end = editViewGroup.findViewById<Button>(R.id.end)
        end.setOnClickListener { browser.moveLast() }
        prev = editViewGroup.findViewById(R.id.prev)
        prev.setOnClickListener { browser.movePrev() }
        next = editViewGroup.findViewById(R.id.next)
        next.setOnClickListener { browser.moveNext() }


        frameLayout= editViewGroup.findViewById<FrameLayout>(R.id.frameLayout)
        // The holder must exist before the frame gets its panel. It is registered as the dirty
        // listener first, so a change it reports while building the panel can reach changedDirty.
        editorRecordHolder = onCreateEditorRecordHolder()
        editorRecordHolder.setDirtyListener(this)
        // The panel is built against frameLayout as its parent, then added to that frame.
        frameLayout.addView(editorRecordHolder.getEditorViewPanel(inflater, frameLayout))
        return editViewGroup
    }

    fun updateNavButtonState() {

    }


    override fun changedDirty(dirty: Boolean) {
        // Setting a click listener makes a view clickable, so save and cancel take clicks after
        // onCreateView until the first changedDirty(false). This only changes clickability and
        // leaves the buttons' enabled look unchanged.
        save.isClickable = dirty
        cancel.isClickable = dirty
    }

    abstract fun buildBrowAble(): I_BrowsableEditableData<T>
    abstract fun onCreateEditorRecordHolder(): EditorRecordHolder<T>


}
