/*
 * Animates text as typing: each setText covers every character with a zero-alpha Letter span.
 * onDraw then fades the characters in one after another, each over letterDuration milliseconds,
 * and requests frames until the last one finishes. getText returns the text as passed in, not the
 * spanned copy. A TextViewListener hears when the animation starts, and at the end the spanned
 * text is swapped for plain text before onTextFinish.
 */
package com.telredor.android.utils.widgets.autotype_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

/**
 * A {@link TextView} customized to animate its text property.
 */
public class AutoTypeTextView extends AppCompatTextView {

    private SpannableString spannableString;
    private CharSequence charSequence;
    private Interpolator mInterpolator;
    private boolean isAnimating = false;
    private long start;
    /**
     * Milliseconds per character, 70 by default. The whole animation lasts letterDuration times
     * the character count, for example 700 ms for ten characters.
     */
    private long letterDuration;
    TextViewListener textViewListener;

    public AutoTypeTextView(Context context) {
        super(context);
        init();
    }

    public AutoTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mInterpolator = new AccelerateDecelerateInterpolator();
        letterDuration = 70;
    }

    public void setLetterDuration(long letterDuration) {
        this.letterDuration = letterDuration;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text returns early, leaving the shown text and any running animation
        // untouched.
        if(text == null || text.toString().isEmpty()) {
            return;
        }

        charSequence = text;
        spannableString = new SpannableString(text);

        // Erase previous alpha changes to text.
        // AKA removing spans
        for (Letter letter : spannableString.getSpans(0, spannableString.length(), Letter.class)) {
            spannableString.removeSpan(letter);
        }

        int length = spannableString.length();

        if(textViewListener != null){
            textViewListener.onTextStart();
        }

        // Initially set letter alphas to 0.
        // AKA adding spans
        for (int i = 0; i < length; i++) {
            spannableString.setSpan(new Letter(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        super.setText(spannableString, BufferType.SPANNABLE);

        isAnimating = true;
        // onDraw measures elapsed time from this timestamp, using the same animation clock.
        start = AnimationUtils.currentAnimationTimeMillis();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    @ViewDebug.CapturedViewProperty
    public CharSequence getText() {
        // Holds null until a non-empty setText has run.
        return charSequence;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isAnimating) {
            return;
        }

        long elapsed = AnimationUtils.currentAnimationTimeMillis() - start;
        Letter[] letters = spannableString.getSpans(0, spannableString.length(), Letter.class);
        int numLetters = letters.length;

        for (int i = 0; i < numLetters; i++) {
            Letter letter = letters[i];
            // each letter starts fading in after the previous one has finished
            float delay = i * letterDuration;
            float animationTime = elapsed - delay;

            animationTime = Math.min(animationTime, letterDuration);
            // Clamping keeps letters that have not started at alpha 0 and finished letters at
            // alpha 1.
            animationTime = Math.max(animationTime, 0);

            float fraction = animationTime / letterDuration;

            float alpha = mInterpolator.getInterpolation(fraction);

            letter.setAlpha(alpha);
        }

        // Done once elapsed reaches the total duration, so the last letter has fully faded in.
        boolean done = elapsed >= letterDuration * numLetters;

        if (!done) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            isAnimating = false;

            if(textViewListener != null){
                // The plain text is restored only when a listener is set. Without one, the spanned
                // text stays at full alpha.
                super.setText(charSequence, BufferType.NORMAL);
                textViewListener.onTextFinish();
            }
        }
    }

    public void onTextResumed(){
        // Goes through super to bypass this class's setText, so the text shows plainly without
        // starting a new animation.
        super.setText(charSequence, BufferType.NORMAL);
    }

    public boolean isAnimating(){
        return this.isAnimating;
    }

    public void setListener(TextViewListener textViewListener){
        this.textViewListener = textViewListener;
    }
}
