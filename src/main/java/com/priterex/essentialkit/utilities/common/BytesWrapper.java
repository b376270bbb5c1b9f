/*
 * Holds a byte array by reference, and getBytes returns that same array rather than a copy.
 */
package com.priterex.essentialkit.utilities.common;

public final class BytesWrapper
{
    private final byte[] bytes;

    public BytesWrapper(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public byte[] getBytes()
    {
        return bytes;
    }
}
