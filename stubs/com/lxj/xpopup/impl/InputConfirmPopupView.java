// Stand-in for XPopup (com.lxj.xpopup), not served here: only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/** Title, text, an input field and cancel / OK buttons (the layout is built here; bindLayoutId is not used). */
public class InputConfirmPopupView extends CenterPopupView {
    public CharSequence title;
    public CharSequence content;
    public CharSequence hint;
    public String inputContent;
    public OnCancelListener cancelListener;
    public OnInputConfirmListener inputConfirmListener;

    /**
     * bindLayoutId is dropped in this stub, while XPopup inflates that layout in place of its
     * default one when it is not 0.
     */
    public InputConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
    }

    public void setListener(OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        this.cancelListener = cancelListener;
    }

    public void setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
    }

    @Override
    protected void onCreate() {
        Context c = getContext();
        LinearLayout box = addBox(title);
        if (content != null && content.length() > 0) {
            TextView text = new TextView(c);
            text.setText(content);
            box.addView(text);
        }
        EditText edit = new EditText(c);
        edit.setSingleLine();
        edit.setHint(hint);
        edit.setText(inputContent);
        box.addView(edit);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(c, null, android.R.attr.borderlessButtonStyle);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.onCancel();
        });
        Button ok = new Button(c, null, android.R.attr.borderlessButtonStyle);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            dismiss();
            if (inputConfirmListener != null) inputConfirmListener.onConfirm(edit.getText().toString().trim());
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        box.addView(buttons);
    }
}
