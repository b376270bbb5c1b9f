/*
 * Robolectric shadow whose create() gives a FakeAppUpdateManager, reused until the application
 * context changes.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Stand-in for the Play Store: one FakeAppUpdateManager per application (so per test). See README.md.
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
