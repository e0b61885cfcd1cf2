package com.telredor.android.ui.products;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.UiTest;

import java.time.Duration;

/** Helpers shared by the product, search and price-converter screen tests: taps on list rows, started intents. */
abstract class ProductsUiTest extends UiTest {

    /** Clicks the list row that shows the text, for rows with their own click listener. */
    static void clickRow(View root, String text) {
        awaitText(root, text);
        listRow(findText(root, text)).performClick();
        idle();
    }

    /** Taps, or with a long press holds, the list row that shows the view, as a finger would. */
    static void tapRow(View view, boolean hold) {
        View row = listRow(view);
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tapRow(View root, String text) {
        awaitText(root, text);
        tapRow(findText(root, text), false);
    }

    /** The next activity the app started, whatever its kind (a chooser has no component). */
    static Intent nextIntent() {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }
}
