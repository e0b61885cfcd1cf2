// Stand-in for SimpleCustomTabs (io.github.eliseomartelli.simplecustomtabs), written from this app's calls.
package io.github.eliseomartelli.simplecustomtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL with a plain ACTION_VIEW intent, so the page shows in the user's browser. A browser
 * has no tab toolbar to style and nothing is warmed up in advance.
 */
public class CustomTabs {

    private CustomTabs() {
    }

    public static CustomTabs with(Context context) {
        return new CustomTabs();
    }

    public CustomTabs setStyle(Style style) {
        return this;
    }

    public void openUrl(Uri uri, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public Warmer warm() {
        return new Warmer();
    }

    public static class Warmer {

        private Warmer() {
        }

        public void unwarm() {
        }
    }

    public static class Style {

        public Style(Context context) {
        }

        public Style setShowTitle(boolean showTitle) {
            return this;
        }

        public Style setToolbarColor(int colorRes) {
            return this;
        }
    }
}
