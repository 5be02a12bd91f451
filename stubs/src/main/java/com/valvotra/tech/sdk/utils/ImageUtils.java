// Stand-in for the tech sdk utils library: image encoding.
package com.valvotra.tech.sdk.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * @throws IOException for a null image (one ImageIO could not read) or an unknown format
     */
    public static byte[] toBytes(BufferedImage img, String formatName) throws IOException {
        if (img == null) {
            throw new IOException("no image");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, formatName, out)) {
            throw new IOException("no writer for image format " + formatName);
        }
        return out.toByteArray();
    }
}
