/*
 * In-memory IDataStore backed by a HashMap, so its contents are lost along with the object.
 */
package com.priterex.essentialkit.cloudservices;

import java.util.HashMap;
import java.util.Map;

// Kept in memory only.
public class MemoryDataStore implements IDataStore
{
    private final Map<String, String> values = new HashMap<>();

    @Override
    public String getString(String key)
    {
        // An unknown key gives null, the same as PersistentDataStore.
        return values.get(key);
    }

    @Override
    public void setString(String key, String value)
    {
        values.put(key, value);
    }
}
