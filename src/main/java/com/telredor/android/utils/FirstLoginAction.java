/*
 * Draws attention to a view with a repeated Tada shake while the ".FIRST_LOGIN" counter in
 * AppSettings is 0 or -1; stop ends both the current animation and the repetition.
 */
package com.telredor.android.utils;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.telredor.android.system.AppSettings;

public class FirstLoginAction {
    public static final String FIRST_LOGIN = ".FIRST_LOGIN";
    private final static int ANIMATION_SHIFT = 700;
    private final static int DURATION = 1000;
    private final static int DEFAULT_COUNT = 7;

    private Repeater repeater = new Repeater();

    private YoYo.YoYoString anim;

    public static FirstLoginAction create() {
        return new FirstLoginAction();
    }

    public void applyIfNeed(View view) {
        if (view == null) return;
        int count = AppSettings.getInstance().getInt(FIRST_LOGIN);
        boolean needStart = count == -1 || count == 0;
        if (needStart) {
            // Hands the repeater a period of 1700 ms (the 1000 ms animation plus a 700 ms gap) and
            // a count of 7; each run is posted to the view so the shake starts on the UI thread.
            repeater.repeat(() -> view.post(() -> animate(view)), DURATION + ANIMATION_SHIFT, DEFAULT_COUNT);
        }
    }

    private void animate(View view) {
        anim = YoYo.with(Techniques.Tada)
                .duration(DURATION)
                .playOn(view);
    }
    public void stop(){
        if (anim !=null && anim.isRunning()) anim.stop(true);
        repeater.stop();
    }

}
