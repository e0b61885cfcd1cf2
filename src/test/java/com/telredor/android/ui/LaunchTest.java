package com.telredor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telredor.android.ServerTest;
import com.telredor.android.ui.activity.LandingActivity;
import com.telredor.android.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ServerTest {

    @Test
    public void withNoUserTheLauncherShowsTheLandingScreen() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LandingActivity.class, next).setup();
    }
}
