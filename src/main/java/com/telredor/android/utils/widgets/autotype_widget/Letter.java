/*
 * Character span that replaces the alpha byte of the paint color with its own alpha while keeping
 * the RGB. UpdateAppearance marks it as appearance-only, so changing the alpha needs a redraw, not
 * a relayout.
 */
package com.telredor.android.utils.widgets.autotype_widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

class Letter extends CharacterStyle implements UpdateAppearance {

    private float alpha = 0f;

    @Override
    public void updateDrawState(TextPaint tp) {
        int color = tp.getColor();
        // An alpha of 0.5 becomes 127 in the top byte. The paint's original alpha is discarded.
        tp.setColor(((int) (alpha * 255)) << 24 | (color & 0x00ffffff));
    }

    public void setAlpha(float alpha) {
        alpha = Math.min(alpha, 1f);
        alpha = Math.max(alpha, 0f);
        this.alpha = alpha;
    }
}
