/*
 * IDataStore on a private SharedPreferences file chosen by name.
 */
package com.priterex.essentialkit.cloudservices;

import android.content.Context;
import android.content.SharedPreferences;

// Kept across restarts, in the SharedPreferences of the given name.
public class PersistentDataStore implements IDataStore
{
    private final SharedPreferences preferences;

    public PersistentDataStore(Context context, String name)
    {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key)
    {
        // A missing key gives null, which SnapshotData reads as having no saved copy.
        return preferences.getString(key, null);
    }

    @Override
    public void setString(String key, String value)
    {
        // apply() updates memory at once and writes to disk in the background, reporting no
        // errors.
        preferences.edit().putString(key, value).apply();
    }
}
