/*
 * An EditText that, on the context-menu paste item, writes the clipboard's text back to the
 * clipboard before the normal paste runs. Every other item goes straight to the superclass.
 */
package com.jf.make.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.ClipboardManager;
import android.util.AttributeSet;

public class MyEditText extends AppCompatEditText{
    private static final int ID_PASTE = android.R.id.paste;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        ClipboardManager clip = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.getText();
        // Setting the clipboard's own text replaces the clip with its text form, so the paste in
        // super inserts that text.
        if(id == ID_PASTE){
            //取出后做相应的处理
            clip.setText(clip.getText());
        }
        return super.onTextContextMenuItem(id);
    }
}
