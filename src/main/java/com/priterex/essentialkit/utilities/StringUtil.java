/*
 * String helpers: the UTF-8 charset that snapshot bytes are decoded with, and a check for null or
 * empty.
 */
package com.priterex.essentialkit.utilities;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class StringUtil
{
    public static final Charset CHAR_SET = StandardCharsets.UTF_8;

    public static boolean isNullOrEmpty(String text)
    {
        return text == null || text.isEmpty();
    }
}
