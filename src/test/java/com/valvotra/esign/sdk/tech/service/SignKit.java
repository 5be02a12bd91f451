/*
 * Builds the inputs shared by the signing tests and checks what those tests produce. A three-page
 * PDF is made once and handed out through stream(). png, sealJson and pos build the seal data and
 * the placement. After a signing call, verify checks the only signature with OpenPDF and returns
 * its widget box, logged compares the platform's log hashes with the bytes before and after, and
 * imagePages uses PDFBox to find the pages that draw an image.
 */
package com.valvotra.esign.sdk.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.valvotra.esign.sdk.tech.TestPdfs;
import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFStreamBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/** PDFs, seals and checks shared by the signing tests. */
final class SignKit {

    /**
     * Built once when the class loads; every stream() bean and every before-hash passed to logged
     * use this same array.
     */
    static final byte[] PDF = pdf();

    private SignKit() {
    }

    /** Three A4 pages; the keyword "Party A" stands on page 2. */
    private static byte[] pdf() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4);
        PdfWriter.getInstance(doc, out);
        doc.open();
        for (int i = 1; i <= 3; i++) {
            doc.add(new Paragraph(i == 2 ? "Page 2: Party A signs here" : "Page " + i));
            // This is also called after page 3, but the library does not write an empty page, so
            // the file keeps three pages.
            doc.newPage();
        }
        doc.close();
        return out.toByteArray();
    }

    /** Base64 PNG of a red ellipse. */
    static String png(int w, int h) throws IOException {
        return Base64.getEncoder().encodeToString(TestPdfs.png(w, h));
    }

    /** The SealBean JSON of the device seal calls around a base64 PNG. */
    static String sealJson(String png) {
        // The PNG is base64 text, which has no XML special characters, so it goes into the data
        // element without escaping.
        String xml = "<Seal><SealInfo><PictrueInfo><data>" + png + "</data></PictrueInfo></SealInfo></Seal>";
        // The XML is base64-encoded again as UTF-8, so the JSON value holds only base64 characters
        // and needs no escaping.
        return "{\"data\":\"" + Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    static SignPDFStreamBean stream() {
        SignPDFStreamBean bean = new SignPDFStreamBean();
        bean.setStream(PDF);
        return bean;
    }

    static PosBean pos(String page, float width) {
        PosBean pos = new PosBean();
        pos.setPosPage(page);
        // X 100 and Y 300 are fixed; tests read the seal height as ury minus 300, so changing Y
        // breaks those checks.
        pos.setPosX(100);
        pos.setPosY(300);
        pos.setWidth(width);
        return pos;
    }

    /**
     * The one signature verifies, is time-stamped, covers the whole file and was made with cn's
     * certificate; returns its widget {page, llx, lly, urx, ury}.
     */
    static float[] verify(byte[] pdf, String cn) throws Exception {
        AcroFields form = new PdfReader(pdf).getAcroFields();
        List<String> names = form.getSignedFieldNames();
        // Exactly one signed field must exist; no signature or a second one fails here, before any
        // other check.
        assertEquals(1, names.size());
        PdfPKCS7 sig = form.verifySignature(names.get(0));
        assertTrue(sig.verify());
        assertTrue(form.signatureCoversWholeDocument(names.get(0)));
        assertNotNull(sig.getTimeStampDate());
        assertTrue(sig.getSigningCertificate().getSubjectX500Principal().getName().contains("CN=" + cn));
        // OpenPDF gives five numbers per widget, so one widget yields {page, llx, lly, urx, ury},
        // e.g. {1, 5, 5, 7, 7} for the default place.
        return form.getFieldPositions(names.get(0));
    }

    /** The platform holds the sign log of the service, with the hashes of the document before and after. */
    static void logged(String signServiceId, byte[] before, byte[] after) throws Exception {
        JsonObject log = TestPlatform.server().signLogs().stream()
                .filter(l -> signServiceId.equals(l.get("signServiceId").getAsString())).findFirst().orElseThrow();
        assertEquals(sha256(before), log.get("primordialHash").getAsString());
        assertEquals(sha256(after), log.get("finalHash").getAsString());
    }

    private static String sha256(byte[] data) throws Exception {
        // The hash is base64 of the raw SHA-256 digest, not hex, because that is the form the
        // values read from the log are compared in.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
    }

    /** Pages that show an image, in their content or in a widget's appearance. */
    static Set<Integer> imagePages(byte[] pdf) throws IOException {
        // A TreeSet keeps the pages sorted and without duplicates, so the result compares directly
        // with Set.of(...).
        Set<Integer> pages = new TreeSet<>();
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                boolean image = hasImage(doc.getPage(i).getResources());
                for (PDAnnotation a : doc.getPage(i).getAnnotations()) {
                    image |= a.getNormalAppearanceStream() != null
                            && hasImage(a.getNormalAppearanceStream().getResources());
                }
                if (image) {
                    // PDFBox counts pages from zero; the set holds one-based numbers, so index 1
                    // is stored as page 2.
                    pages.add(i + 1);
                }
            }
        }
        return pages;
    }

    private static boolean hasImage(PDResources res) throws IOException {
        // Null resources count as having no XObjects, so a page or appearance without resources
        // counts as showing no image.
        for (COSName name : res == null ? List.<COSName>of() : res.getXObjectNames()) {
            PDXObject x = res.getXObject(name);
            // Form XObjects are searched recursively, so an image nested inside a form that an
            // appearance draws still counts.
            if (x instanceof PDImageXObject || x instanceof PDFormXObject f && hasImage(f.getResources())) {
                return true;
            }
        }
        return false;
    }
}
