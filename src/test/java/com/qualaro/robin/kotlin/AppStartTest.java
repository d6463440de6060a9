package com.qualaro.robin.kotlin;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsSplashThroughTheApplicationAndOpensHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.jayleighs");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(SplashActivityKt.class.getName(), found.get(0).activityInfo.name);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplicationKt.app.getInstance());

        SplashActivityKt splash = Robolectric.buildActivity(SplashActivityKt.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        assertSame(home.get(), HomeActivity.instance);
        home.pause().stop().destroy();
        assertNull(HomeActivity.instance);
    }

    @Test
    public void appWideObjectAnswersUnderItsNamesWithNetworkState() {
        assertSame(MyApplicationKt.app, AppGlobalsKt.getAppHelper());
        assertSame(MyApplicationKt.errorHandler, AppGlobalsKt.getConnectivityMonitor());
        assertTrue(MyApplicationKt.connectivity.isNetworkAvailable());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(!MyApplicationKt.crashReporter.isConnected());
        assertNotNull(MyApplicationKt.Companion.getContext());
    }
}
