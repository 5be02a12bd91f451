/*
 * Runs the document and file services on PDFs from TestPdfs.form(). The tests read all field
 * values, replace the signature field sigB with an image, fill a platform template, and render a
 * page to PNG. Each test writes its inputs into a JUnit temp directory. Every formFile() call
 * writes a fresh copy at the same path. Only the template and rendering tests call
 * TestPlatform.server().
 */
package com.valvotra.esign.sdk.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.sdk.tech.TestPdfs;
import com.valvotra.esign.sdk.tech.TestPlatform;
import com.valvotra.esign.sdk.tech.bean.result.GeneratePdfResult;
import com.valvotra.esign.sdk.tech.bean.result.GetFieldsResult;
import com.valvotra.esign.sdk.tech.bean.result.Pdf2ImageResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.service.factory.DocServiceFactory;
import com.valvotra.esign.sdk.tech.service.factory.FileServiceFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocServiceTest {

    private final DocService docs = DocServiceFactory.instance();

    @TempDir
    Path dir;

    /**
     * Overwrites form.pdf on each call, so a test can ask again after a service has already read
     * an earlier copy.
     */
    private String formFile() throws Exception {
        return Files.write(dir.resolve("form.pdf"), TestPdfs.form()).toString();
    }

    @Test
    void allFieldsWithValuesAndUnreadableFile() throws Exception {
        GetFieldsResult r = docs.getPdfAllFields(formFile());
        assertEquals(0, r.getErrCode());
        // All four fields, text and signature alike, appear with empty values.
        assertEquals(Map.of("name", "", "date", "", "sigA", "", "sigB", ""), r.getFields());

        String junk = Files.writeString(dir.resolve("junk.pdf"), "not a pdf").toString();
        // Text that is not a PDF makes the read fail with 2005.
        assertEquals(2005, docs.getPdfAllFields(junk).getErrCode());
    }

    @Test
    void signatureFieldReplacedByImageOnItsPage() throws Exception {
        String dst = dir.resolve("out.pdf").toString();
        assertEquals(0, docs.replaceSignatureWithImage(formFile(), dst, "sigB", TestPdfs.png(120, 80)).getErrCode());

        // After replacement sigB is no longer a form field, so the map has no entry for it.
        assertNull(docs.getPdfAllFields(dst).getFields().get("sigB"));
        try (PDDocument doc = Loader.loadPDF(new File(dst))) {
            // At 72 DPI one pixel equals one PDF point, so field coordinates map directly. Page
            // index 1 is the second page because indexes start at 0.
            BufferedImage page2 = new PDFRenderer(doc).renderImageWithDPI(1, 72);
            // field (300,100)-(420,180): its centre in image coordinates
            assertEquals(0xff0000, page2.getRGB(360, page2.getHeight() - 140) & 0xffffff);
        }

        Result unknown = docs.replaceSignatureWithImage(formFile(), dst, "nope", new byte[1]);
        // An unknown field name gives 6013. An empty name gives 2008 with a message naming
        // sigName. A null image gives a message naming image.
        assertEquals(6013, unknown.getErrCode());
        Result empty = docs.replaceSignatureWithImage(formFile(), dst, "", new byte[1]);
        assertEquals(2008, empty.getErrCode());
        assertTrue(empty.getMsg().contains("sigName"), empty.getMsg());
        assertTrue(docs.replaceSignatureWithImage(formFile(), dst, "sigB", null).getMsg().contains("image"));
    }

    @Test
    void pdfFromPlatformTemplate() throws Exception {
        TestPlatform.server();
        // The server looks templates up by name in TEMPLATE_DIR, so "contract" resolves to this
        // contract.pdf.
        Files.write(new File(TestPlatform.TEMPLATE_DIR, "contract.pdf").toPath(), TestPdfs.form());

        GeneratePdfResult r = docs.generatePdfByTemplate("contract", Map.of("name", "Lin Yu", "date", "2024-05-01"));
        assertEquals(0, r.getErrCode(), r.getMsg());
        // The filled PDF comes back as base64. Writing it to disk lets getPdfAllFields read it by
        // path.
        String filled = Files.write(dir.resolve("filled.pdf"), Base64.getDecoder().decode(r.getPdfBase64())).toString();
        Map<String, String> fields = docs.getPdfAllFields(filled).getFields();
        assertEquals("Lin Yu", fields.get("name"));
        assertEquals("2024-05-01", fields.get("date"));

        // An unknown template name gives 1008.
        assertEquals(1008, docs.generatePdfByTemplate("missing", Map.of()).getErrCode());
    }

    @Test
    void pageRenderedToPngAndInputChecks() throws Exception {
        TestPlatform.server();
        FileService files = FileServiceFactory.instance();
        // Arguments are device id, PDF path, page and resolution, all as strings; here page 1 is
        // rendered at 300.
        Pdf2ImageResult r = files.localPdf2Image("dev-h5", formFile(), "1", "300");
        assertEquals(0, r.getErrCode(), r.getMsg());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(r.getImgBase64()))));

        String txt = Files.writeString(dir.resolve("a.txt"), "x").toString();
        // The failure cases check the device id (9004), path (1030), file existence (2005) and
        // file type (1031). Each case passes the checks that precede its own.
        assertEquals(9004, files.localPdf2Image("", formFile(), "0", "").getErrCode());
        assertEquals(1030, files.localPdf2Image("dev-h5", "", "0", "").getErrCode());
        assertEquals(2005, files.localPdf2Image("dev-h5", dir.resolve("no.pdf").toString(), "0", "").getErrCode());
        assertEquals(1031, files.localPdf2Image("dev-h5", txt, "0", "").getErrCode());
    }
}
