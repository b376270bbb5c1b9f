package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// The key-value copy of the game's data. Internal entries (the tag and the version code) sit beside the game's keys.
public class SnapshotData
{
    private static final String TAG_KEY = "ESSENTIAL_KIT_CLOUD_SERVICES_TAG";
    private static final String VERSION_CODE_KEY = "ESSENTIAL_KIT_CLOUD_SERVICES_VERSION_CODE";
    private static final String DATA_KEY = "data";
    private static final String WRITE_DIRTY_KEY = "writeDirty";

    private final IDataStore store;
    private JSONObject data = new JSONObject();
    private boolean writeDirty;

    public SnapshotData(IDataStore store)
    {
        this.store = store;
        try
        {
            String saved = store.getString(DATA_KEY);
            if (saved != null)
            {
                data = new JSONObject(saved);
            }
        }
        catch (JSONException e)
        {
            Logger.error("Failed reading the saved copy : " + e);
        }
        writeDirty = Boolean.parseBoolean(store.getString(WRITE_DIRTY_KEY));
    }

    public Object getValue(String key)
    {
        return data.opt(key);
    }

    public void setValue(String key, Object value)
    {
        writeDirty = true;
        put(data, key, value);
        save();
    }

    public boolean hasKey(String key)
    {
        return data.has(key);
    }

    public void remove(String key)
    {
        writeDirty = true;
        data.remove(key);
        save();
    }

    // A copy of the keys, so that the caller may change this data while it walks them.
    public Iterator<String> getKeys(boolean includeInternal)
    {
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            if (includeInternal || !(key.equals(TAG_KEY) || key.equals(VERSION_CODE_KEY)))
            {
                keys.add(key);
            }
        }
        return keys.iterator();
    }

    public long getTag()
    {
        return data.optLong(TAG_KEY);
    }

    public void setTag(long tag)
    {
        put(data, TAG_KEY, tag);
        save();
    }

    public boolean hasSameTag(SnapshotData other)
    {
        return getTag() == other.getTag();
    }

    public void setVersionCode(int versionCode)
    {
        put(data, VERSION_CODE_KEY, versionCode);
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

    // The bytes of a server snapshot, as toString(true) wrote them; a new snapshot has none.
    public void load(byte[] bytes) throws JSONException
    {
        load(bytes.length == 0 ? new JSONObject() : new JSONObject(new String(bytes, StringUtil.CHAR_SET)));
    }

    public void load(JSONObject values)
    {
        data = values;
        writeDirty = false;
        save();
    }

    public void updateFrom(SnapshotData other)
    {
        Iterator<String> keys = other.getKeys(true);
        while (keys.hasNext())
        {
            String key = keys.next();
            put(data, key, other.getValue(key));
        }
        save();
    }

    // The keys whose values here differ from those of the other copy.
    public List<String> getChangedKeys(SnapshotData other, boolean includeInternal)
    {
        List<String> changedKeys = new ArrayList<>();
        Iterator<String> keys = getKeys(includeInternal);
        while (keys.hasNext())
        {
            String key = keys.next();
            if (!String.valueOf(getValue(key)).equals(String.valueOf(other.getValue(key))))
            {
                changedKeys.add(key);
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
        JSONObject values = new JSONObject();
        Iterator<String> keys = getKeys(includeInternal);
        while (keys.hasNext())
        {
            String key = keys.next();
            put(values, key, getValue(key));
        }
        return values.toString();
    }

    private void save()
    {
        store.setString(DATA_KEY, data.toString());
        store.setString(WRITE_DIRTY_KEY, String.valueOf(writeDirty));
    }

    private static void put(JSONObject target, String key, Object value)
    {
        try
        {
            target.put(key, value);
        }
        catch (JSONException e)
        {
            Logger.error("Failed setting value for key " + key + " : " + e);
        }
    }
}
