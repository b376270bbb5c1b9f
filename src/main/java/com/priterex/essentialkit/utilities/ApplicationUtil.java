package com.priterex.essentialkit.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ApplicationUtil
{
    public static void openStorePage(Activity activity, String packageName)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
