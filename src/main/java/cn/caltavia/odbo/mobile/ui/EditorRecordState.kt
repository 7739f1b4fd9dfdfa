/*
 * States of an editor record; the editor dialog saves only on INSERT or EDIT.
 */
package cn.caltavia.odbo.mobile.ui

enum class EditorRecordState {
    EOF, INSERT, EDIT, DELETE
}
