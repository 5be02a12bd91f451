// Stand-in for the tech SDK utilities: base64 image reading and writing.
package com.valvotra.tech.sdk.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public final class ImageUtil {

    private ImageUtil() {
    }

    /** Decodes base64 (line breaks allowed) into an image; undecodable data is an IOException. */
    public static BufferedImage fromBase64(String b64) throws IOException {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        } catch (IllegalArgumentException e) {
            throw new IOException("invalid base64 image", e);
        }
        if (img == null) {
            throw new IOException("unreadable image");
        }
        return img;
    }

    public static BufferedImage transform(BufferedImage img) {
        return img;
    }

    public static String toBase64(BufferedImage img, String formatName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, formatName, out)) {
            throw new IOException("no image writer for " + formatName);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
