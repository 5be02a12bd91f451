// Stand-in for the tgtext library: string checks.
package com.valvotra.tgtext.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
