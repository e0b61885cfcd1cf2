/*
 * An EditText whose soft keyboard shows a send key in place of the enter key. When the input
 * connection is created, an IME action that includes the send bit is replaced by exactly the send
 * action. The no-enter-action flag is also dropped, so the keyboard offers that action rather than
 * a plain newline.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class SendEditText extends EditText {
    public SendEditText(Context context) {
        super(context);
    }

    public SendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SendEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Only the action bits of imeOptions are kept, so flags set alongside them cannot affect
        // the test below.
        final int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;

        // The test is bitwise. DONE (6) gives 6 & 4 = 4 and becomes SEND, and NEXT (5) passes the
        // same way, while GO (2) does not. XOR with the extracted bits zeroes exactly those bits
        // and leaves the flags untouched.
        if ((imeActions & EditorInfo.IME_ACTION_SEND) != 0) {
            /*
             * clear the existing action
             */
            outAttrs.imeOptions ^= imeActions;
            /*
             * set the SEND action
             */
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_SEND;
        }

        /*
         * if it has NO_ENTER_ACTION... remove it
         */
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return ic;
    }
}
