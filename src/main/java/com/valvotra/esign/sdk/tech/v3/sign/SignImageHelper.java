/*
 * Draws an image at an absolute rectangle on one page of a stamper that stays open.
 */
package com.valvotra.esign.sdk.tech.v3.sign;

import com.lowagie.text.Image;
import com.valvotra.tgtext.text.pdf.PdfStamper;

import java.io.IOException;

public final class SignImageHelper {

    private SignImageHelper() {
    }

    /** Draws the image stretched over the rectangle on the page's over-content; the stamper stays open. */
    public static void addImage(PdfStamper stamper, byte[] image, float width, float height, float left,
            float bottom, int page) throws IOException {
        Image img = Image.getInstance(image);
        // scaleAbsolute stretches the image to exactly width x height, so the aspect ratio is not
        // kept.
        img.scaleAbsolute(width, height);
        img.setAbsolutePosition(left, bottom);
        stamper.getOverContent(page).addImage(img);
    }
}
