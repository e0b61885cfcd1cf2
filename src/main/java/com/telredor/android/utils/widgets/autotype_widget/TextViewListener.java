/*
 * Callbacks from AutoTypeTextView, fired when setText starts an animation and when onDraw finishes
 * it.
 */
package com.telredor.android.utils.widgets.autotype_widget;

public interface TextViewListener {
    void onTextStart();
    void onTextFinish();
}
