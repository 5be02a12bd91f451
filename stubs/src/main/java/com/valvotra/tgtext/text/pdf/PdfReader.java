// Stand-in for the tgtext library: a PDF reader, wrapping OpenPDF's.
package com.valvotra.tgtext.text.pdf;

import java.io.IOException;

public class PdfReader {

    private final com.lowagie.text.pdf.PdfReader delegate;

    public PdfReader(String path) throws IOException {
        delegate = new com.lowagie.text.pdf.PdfReader(path);
    }

    public AcroFields getAcroFields() {
        return new AcroFields(delegate.getAcroFields());
    }

    public com.lowagie.text.pdf.PdfReader getDelegate() {
        return delegate;
    }

    public void close() {
        delegate.close();
    }
}
