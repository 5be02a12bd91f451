// Stand-in for the pdf template library: fills a PDF template's AcroForm text fields.
package com.valvotra.pdf.template;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class TemplateFiller {

    private final String srcPath;
    private final byte[] srcBytes;
    private final String ownerPassword;
    private final Map<String, Object> txtFields;

    public TemplateFiller(String srcPdfPath, String ownerPassword, Map<String, Object> txtFields) {
        this(srcPdfPath, null, ownerPassword, txtFields);
    }

    public TemplateFiller(byte[] pdf, String ownerPassword, Map<String, Object> txtFields) {
        this(null, pdf, ownerPassword, txtFields);
    }

    private TemplateFiller(String srcPath, byte[] srcBytes, String ownerPassword, Map<String, Object> txtFields) {
        this.srcPath = srcPath;
        this.srcBytes = srcBytes;
        this.ownerPassword = ownerPassword;
        this.txtFields = txtFields;
    }

    /** Writes the template with each named field set to its value; flat turns the fields into page content. */
    public void fill(OutputStream out, boolean flat) throws IOException {
        byte[] pwd = ownerPassword == null ? null : ownerPassword.getBytes();
        PdfReader reader = srcPath != null ? new PdfReader(srcPath, pwd) : new PdfReader(srcBytes, pwd);
        try {
            PdfStamper stamper = flat ? new PdfStamper(reader, out) : new PdfStamper(reader, out, '\0', true);
            AcroFields form = stamper.getAcroFields();
            if (txtFields != null) {
                for (Map.Entry<String, Object> e : txtFields.entrySet()) {
                    if (e.getValue() != null) {
                        form.setField(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
            stamper.setFormFlattening(flat);
            stamper.close();
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            reader.close();
        }
    }
}
