/*
 * Copies a PDF file to another path with an image stamped on every page, using an append-mode
 * stamper so the original content is kept.
 */
package com.valvotra.esign.sdk.tech.v3.sign;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageStamper {

    private ImageStamper() {
    }

    public static boolean isEmpty(byte[] bytes) {
        // Treats both null and a zero-length array as empty.
        return bytes == null || bytes.length == 0;
    }

    /** Copies src to dst with the image drawn width x height in the upper right corner of every page. */
    public static void addImage(String srcPdfPath, byte[] ownerPassword, String dstPdfPath, byte[] image, float width,
            float height) throws Exception {
        // An empty password is passed as null, so an unprotected PDF opens without one.
        PdfReader reader = new PdfReader(srcPdfPath, isEmpty(ownerPassword) ? null : ownerPassword);
        try (OutputStream out = new FileOutputStream(dstPdfPath)) {
            PdfStamper stamper = new PdfStamper(reader, out, '\0', true);
            Image img = Image.getInstance(image);
            // Page numbers start at 1 and run to the last page inclusive.
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                Rectangle size = reader.getPageSize(page);
                // The image is placed at the top-right of each page's own box: on a 595x842 page a
                // 100x50 image lands with its lower-left corner at (495, 792).
                stamper.getOverContent(page).addImage(img, width, 0, 0, height, size.getRight() - width,
                        size.getTop() - height);
            }
            // The stamper must be closed before the try closes the stream, because closing it
            // writes the output.
            stamper.close();
        } finally {
            reader.close();
        }
    }
}
