// Stand-in for the seal adapter library: fits a seal image into a signature field.
package com.valvotra.seal.adapter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import com.valvotra.tech.sdk.utils.ImageUtil;

public final class SealImageAdapter {

    private SealImageAdapter() {
    }

    /** Decodes the base64 image and scales it to fit width x height, keeping its aspect ratio. */
    public static BufferedImage adapt(String sealEncoded, int width, int height) throws IOException {
        BufferedImage src = ImageUtil.fromBase64(sealEncoded);
        double scale = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return out;
    }
}
