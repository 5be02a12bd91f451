// Stand-in for the esign utils library: base64 encoding of binary data.
package esign.utils;

import java.util.Base64;

public final class EncodingHelper {

    private EncodingHelper() {
    }

    public static byte[] decode(String base64) {
        return Base64Helper.decode(base64);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
