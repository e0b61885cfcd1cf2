/*
 * Checks under Robolectric that the running application is a ZupaMartApp, that it is the shared
 * instance, and that it hands out one DataManager.
 */
package com.telredor.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telredor.android.system.datamanager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndHandsOutItsDataManager() {
        ZupaMartApp app = (ZupaMartApp) RuntimeEnvironment.getApplication();
        assertSame(app, ZupaMartApp.getInstance());
        assertTrue(app.dataManager() instanceof DataManager);
        // Two lookups must return the same object, not a new manager each time.
        assertSame(app.dataManager(), ZupaMartApp.getInstance().dataManager());
    }
}
