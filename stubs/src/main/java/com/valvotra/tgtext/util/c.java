// Stand-in for the tgtext library: its obfuscated "is empty" check.
package com.valvotra.tgtext.util;

public final class c {

    private c() {
    }

    public static boolean a(String s) {
        return StringUtil.isEmpty(s);
    }
}
