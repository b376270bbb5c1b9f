/*
 * Checks local storage alone, with no sync. Values written through one instance are read back
 * through a new instance on the same activity, and removed or never-set keys read as each type's
 * default.
 */
package com.priterex.essentialkit.cloudservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priterex.essentialkit.utilities.common.BytesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest
{
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void valuesOfEachKindAreKeptOnTheDevice()
    {
        CloudServices cloudServices = new CloudServices(activity);
        cloudServices.setBool("bool", true);
        cloudServices.setLong("long", 7);
        cloudServices.setDouble("double", 2.5);
        cloudServices.setString("string", "text");
        cloudServices.setByteArray("bytes", new BytesWrapper(new byte[] {1, 2}));
        // A second instance has only the device copy to read, so this shows the values were
        // persisted and not just held in memory.
        CloudServices restarted = new CloudServices(activity);
        assertTrue(restarted.getBool("bool"));
        assertEquals(7, restarted.getLong("long"));
        assertEquals(2.5, restarted.getDouble("double"), 0);
        assertEquals("text", restarted.getString("string"));
        assertArrayEquals(new byte[] {1, 2}, restarted.getByteArray("bytes").getBytes());
    }

    @Test
    public void removedAndMissingKeysReadAsDefaults()
    {
        CloudServices cloudServices = new CloudServices(activity);
        cloudServices.setLong("a", 1);
        cloudServices.setLong("b", 2);
        cloudServices.removeKey("a");
        // getSnapshot gives the stored values as JSON text, so after removing a, only b is left.
        assertEquals("{\"b\":2}", cloudServices.getSnapshot());
        cloudServices.removeAllKeys();
        // removeAllKeys also clears the device copy, as a fresh instance shows.
        assertFalse(new CloudServices(activity).hasKey("b"));
        assertFalse(cloudServices.getBool("a"));
        assertEquals(0, cloudServices.getLong("a"));
        assertEquals(0, cloudServices.getDouble("a"), 0);
        assertNull(cloudServices.getString("a"));
        // A missing byte array comes back as a wrapper around null, not as null itself.
        assertNull(cloudServices.getByteArray("a").getBytes());
    }
}
