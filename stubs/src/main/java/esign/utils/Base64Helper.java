// Stand-in for the esign utils library: base64 decoding.
package esign.utils;

import java.util.Base64;

public final class Base64Helper {

    private Base64Helper() {
    }

    /**
     * Lenient (MIME) decoding: line breaks and other characters outside the alphabet are skipped.
     */
    public static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
