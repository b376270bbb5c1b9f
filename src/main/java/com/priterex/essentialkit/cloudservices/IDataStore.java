/*
 * Minimal string key-value store that SnapshotData saves its state into.
 */
package com.priterex.essentialkit.cloudservices;

public interface IDataStore
{
    String getString(String key);

    void setString(String key, String value);
}
