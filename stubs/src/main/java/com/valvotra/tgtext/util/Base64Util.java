// Stand-in for the tgtext library: lenient base64 decoding.
package com.valvotra.tgtext.util;

import java.util.Base64;

public final class Base64Util {

    private Base64Util() {
    }

    /** Decodes base64, ignoring line breaks and other non-alphabet characters. */
    public static byte[] decode(String s) {
        return Base64.getMimeDecoder().decode(s);
    }
}
