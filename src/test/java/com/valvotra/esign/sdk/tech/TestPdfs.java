/*
 * Builds fixture documents for the signing tests in memory. form() lays out a two-page A4 PDF with
 * OpenPDF; other tests rely on its field names and rectangles. png() paints a filled red ellipse
 * into an ARGB image and encodes it. assertSigned() reopens a signed PDF and checks which fields
 * carry signatures. Each method starts from its own ByteArrayOutputStream and returns the bytes,
 * so calls share no state.
 */
package com.valvotra.esign.sdk.tech;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** PDFs and images the tests build with OpenPDF and AWT. */
public final class TestPdfs {

    private TestPdfs() {
    }

    /** Page 1: text fields name, date. Page 2: text field sigA (100,500)-(250,560), signature field sigB (300,100)-(420,180). */
    public static byte[] form() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4);
        // The writer must be bound to the document before open(). addAnnotation puts each widget
        // on the page that is current at that moment, so name and date land on page 1 and sigA and
        // sigB on page 2, after newPage().
        PdfWriter w = PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new Paragraph("contract"));
        w.addAnnotation(new TextField(w, new Rectangle(100, 700, 300, 720), "name").getTextField());
        w.addAnnotation(new TextField(w, new Rectangle(100, 650, 300, 670), "date").getTextField());
        doc.newPage();
        doc.add(new Paragraph("signatures"));
        w.addAnnotation(new TextField(w, new Rectangle(100, 500, 250, 560), "sigA").getTextField());
        // Unlike the TextField widgets, sigB is a signature field. DocServiceTest samples its
        // rectangle (300,100)-(420,180) at the centre point (360,140).
        PdfFormField sig = PdfFormField.createSignature(w);
        sig.setFieldName("sigB");
        sig.setWidget(new Rectangle(300, 100, 420, 180), PdfAnnotation.HIGHLIGHT_INVERT);
        sig.setFlags(PdfAnnotation.FLAGS_PRINT);
        w.addAnnotation(sig);
        // close() finishes writing the PDF into out, so reading the bytes before it would give an
        // incomplete file.
        doc.close();
        return out.toByteArray();
    }

    /** A red ellipse on transparent ground, PNG bytes. */
    public static byte[] png(int width, int height) throws IOException {
        // TYPE_INT_ARGB leaves the area outside the oval with alpha 0. The ink check in
        // SealAndEventCertTest skips those pixels.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillOval(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Exactly the given fields are signed, once each, and every signature verifies. */
    public static AcroFields assertSigned(byte[] pdf, String... fields) throws Exception {
        AcroFields form = new PdfReader(pdf).getAcroFields();
        // The count check comes first because the set comparison below ignores repeats. For
        // example, two signatures over field a give a list of size 2 against one expected field.
        assertEquals(fields.length, form.getSignedFieldNames().size());
        assertEquals(new HashSet<>(Arrays.asList(fields)), Set.copyOf(form.getSignedFieldNames()));
        for (String f : fields) {
            assertTrue(form.verifySignature(f).verify(), f);
            // Besides verifying, each signature's reason must contain "?id=". verifySignature is
            // called a second time here, so the signature is parsed twice.
            assertTrue(form.verifySignature(f).getReason().contains("?id="), f);
        }
        return form;
    }
}
