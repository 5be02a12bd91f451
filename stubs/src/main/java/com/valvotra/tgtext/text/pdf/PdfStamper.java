// Stand-in for the tgtext library: a PDF stamper on OpenPDF's.
package com.valvotra.tgtext.text.pdf;

import java.io.IOException;
import java.io.OutputStream;

public class PdfStamper extends com.lowagie.text.pdf.PdfStamper {

    public PdfStamper(PdfReader reader, OutputStream os) throws IOException {
        super(reader.getDelegate(), os);
    }
}
