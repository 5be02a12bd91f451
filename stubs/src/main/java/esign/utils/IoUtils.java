// Stand-in for the esign utils library: stream reading.
package esign.utils;

import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
