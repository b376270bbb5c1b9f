/*
 * Holds the game's cloud key-value data in memory and mirrors every change, along with a
 * write-dirty flag, into an IDataStore as JSON so that both survive restarts. The constructor
 * restores both from the store. setValue and remove mark the data dirty, while load replaces
 * everything and clears the flag. The tag and version code share the map but are left out of keys,
 * diffs and JSON unless includeInternal is set.
 */
package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.ConvertUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// The game's key-value data; internal entries (the tag and the version code) sit beside its keys.
public class SnapshotData
{
    private static final String TAG_KEY = "ESSENTIAL_KIT_CLOUD_SERVICES_TAG";
    private static final String VERSION_CODE_KEY = "ESSENTIAL_KIT_CLOUD_SERVICES_VERSION_CODE";

    private final IDataStore store;
    private final Map<String, Object> values = new HashMap<>();
    private boolean writeDirty;

    public SnapshotData(IDataStore store)
    {
        this.store = store;
        String saved = store.getString("values");
        // A missing flag counts as false, because parseBoolean(null) is false.
        boolean dirty = Boolean.parseBoolean(store.getString("writeDirty"));
        try
        {
            // load clears the dirty flag, so the saved flag is read first and restored afterwards.
            load(saved == null ? new JSONObject() : new JSONObject(saved));
        }
        catch (JSONException e)
        {
            // The map stays empty here, and setWriteDirty below then saves that empty map over the
            // unreadable copy.
            Logger.error("Failed reading the saved copy : " + e);
        }
        setWriteDirty(dirty);
    }

    public Object getValue(String key)
    {
        return values.get(key);
    }

    public void setValue(String key, Object value)
    {
        values.put(key, value);
        setWriteDirty(true);
    }

    public boolean hasKey(String key)
    {
        return values.containsKey(key);
    }

    public void remove(String key)
    {
        values.remove(key);
        setWriteDirty(true);
    }

    // A copy: the caller may change this data while it walks the keys.
    public Iterator<String> getKeys(boolean includeInternal)
    {
        return entries(includeInternal).keySet().iterator();
    }

    public long getTag()
    {
        Object tag = values.get(TAG_KEY);
        // A missing tag counts as 0. After a JSON round trip a tag may come back as another Number
        // type, and ToLong gives the same long either way.
        return tag == null ? 0 : ConvertUtil.ToLong(tag);
    }

    public void setTag(long tag)
    {
        // Saves without touching the dirty flag, unlike setValue.
        values.put(TAG_KEY, tag);
        save();
    }

    public boolean hasSameTag(SnapshotData other)
    {
        // Two copies that have no tag both read 0, so they count as having the same tag.
        return getTag() == other.getTag();
    }

    public void setVersionCode(int versionCode)
    {
        values.put(VERSION_CODE_KEY, versionCode);
        save();
    }

    public boolean isWriteDirty()
    {
        return writeDirty;
    }

    public void setWriteDirty(boolean writeDirty)
    {
        this.writeDirty = writeDirty;
        save();
    }

    // A server snapshot's bytes, as toString(true) wrote them; a new snapshot has none.
    public void load(byte[] bytes) throws JSONException
    {
        // Empty bytes become {}, so a new snapshot loads as no data. Bad JSON throws before the
        // map is cleared.
        load(new JSONObject(bytes.length == 0 ? "{}" : new String(bytes, StringUtil.CHAR_SET)));
    }

    public void load(JSONObject json)
    {
        // Replaces all entries, internal ones included, rather than merging.
        values.clear();
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            values.put(key, json.opt(key));
        }
        setWriteDirty(false);
    }

    public void updateFrom(SnapshotData other)
    {
        // Entries from other win on shared keys, keys found only here are kept, and the dirty flag
        // is left unchanged.
        values.putAll(other.values);
        save();
    }

    public List<String> getChangedKeys(SnapshotData other, boolean includeInternal)
    {
        List<String> changedKeys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries(includeInternal).entrySet())
        {
            // Values are compared by their String form, so Integer 5 and Long 5 match. A key
            // missing from other reads as "null" and is listed unless this value also prints as
            // "null". Keys found only in other are never listed.
            if (!String.valueOf(entry.getValue()).equals(String.valueOf(other.getValue(entry.getKey()))))
            {
                changedKeys.add(entry.getKey());
            }
        }
        return changedKeys;
    }

    @Override
    public String toString()
    {
        return toString(false);
    }

    public String toString(boolean includeInternal)
    {
        return new JSONObject(entries(includeInternal)).toString();
    }

    private Map<String, Object> entries(boolean includeInternal)
    {
        // Works on a copy, so removing the internal keys leaves the stored map untouched.
        Map<String, Object> entries = new HashMap<>(values);
        if (!includeInternal)
        {
            entries.remove(TAG_KEY);
            entries.remove(VERSION_CODE_KEY);
        }
        return entries;
    }

    private void save()
    {
        // The saved JSON includes the internal keys, so a restart restores the tag and version
        // code.
        store.setString("values", new JSONObject(values).toString());
        store.setString("writeDirty", String.valueOf(writeDirty));
    }
}
