package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Play Store, which these machines lack: a Robolectric shadow (registered in robolectric.properties)
 * whose create hands every caller one FakeAppUpdateManager, the store's stand-in that app-update ships,
 * made anew for each application, so for each test. Tests and runs set the store's state on it.
 */
@Implements(AppUpdateManagerFactory.class)
public class ShadowAppUpdateManagerFactory
{
    private static Context application;
    private static FakeAppUpdateManager manager;

    @Implementation
    protected static AppUpdateManager create(Context context)
    {
        if (application != context.getApplicationContext())
        {
            application = context.getApplicationContext();
            manager = new FakeAppUpdateManager(application);
        }
        return manager;
    }
}
