package com.priterex.essentialkit.utilities;

// A stored value may be a Boolean, a Number or a String.
public final class ConvertUtil
{
    public static boolean ToBoolean(Object value)
    {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static double ToDouble(Object value)
    {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    public static long ToLong(Object value)
    {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }
}
