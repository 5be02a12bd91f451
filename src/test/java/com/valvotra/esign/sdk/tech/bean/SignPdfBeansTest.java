/*
 * Checks the signing input beans without any server. SignPDFDocBean is tested in both its
 * byte-array and file-path constructions. SignPDFFileBean is tested for its validator, file-name
 * derivation and source read. Each test builds its own bean. Within a test the order of setter
 * calls matters, because the expected name and bytes depend on what was set or read earlier.
 */
package com.valvotra.esign.sdk.tech.bean;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import esign.utils.exception.ESignException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignPdfBeansTest {

    /**
     * Only the four header bytes; these tests only compare the bytes, never parse them as a
     * document.
     */
    private static final byte[] PDF = {'%', 'P', 'D', 'F'};

    @Test
    void docBeanValidatorChecksBytesInStreamModeAndPathInFileMode() {
        // Stream mode: null or empty bytes give 9007, while a null file name is accepted.
        assertEquals(9007, new SignPDFDocBean(null, "a.pdf").validator());
        assertEquals(9007, new SignPDFDocBean(new byte[0], "a.pdf").validator());
        assertEquals(0, new SignPDFDocBean(PDF, null).validator());
        // File mode: an empty source path gives 2005, while a null destination still passes.
        assertEquals(2005, new SignPDFDocBean("", "/out/b.pdf", null).validator());
        assertEquals(0, new SignPDFDocBean("/in/a.pdf", null, null).validator());
    }

    @Test
    void docBeanNameFallsBackToStreamThenToTheCurrentSourcePath() {
        assertEquals("given.pdf", new SignPDFDocBean(PDF, "given.pdf").getFileName());
        // An empty name falls back to "stream". In path mode the name follows srcFile each time it
        // is read, unlike SignPDFFileBean below.
        assertEquals("stream", new SignPDFDocBean(PDF, "").getFileName());
        SignPDFDocBean doc = new SignPDFDocBean("/in/a.pdf", "/out/a.pdf", null);
        assertEquals("a.pdf", doc.getFileName());
        doc.setSrcFile("/in/b.pdf");
        assertEquals("b.pdf", doc.getFileName());
    }

    @Test
    void docBeanImageDefaultsToTheBundledLogoAsPng() throws Exception {
        byte[] logo = new SignPDFDocBean(PDF, null).getImage();
        // ImageIO.read returns null for bytes it cannot decode, so assertNotNull shows the default
        // image is readable.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(logo)));
    }

    @Test
    void fileBeanNeedsBothPaths() {
        SignPDFFileBean file = new SignPDFFileBean();
        file.setDstPdfFile("/out/a.pdf");
        // Gives 2008 until both source and destination are set, and again once either is cleared.
        assertEquals(2008, file.validator());
        file.setSrcPdfFile("/in/a.pdf");
        assertEquals(0, file.validator());
        file.setDstPdfFile(null);
        assertEquals(2008, file.validator());
    }

    @Test
    void fileBeanNameIsGivenOrTakenOnceFromThePathOrStream() {
        SignPDFFileBean file = new SignPDFFileBean();
        assertEquals("stream", file.getFileName());
        file.setSrcPdfFile("/tmp/a.pdf");
        assertEquals("a.pdf", file.getFileName());
        file.setSrcPdfFile("/tmp/b.pdf");
        // The name is fixed by the first getFileName after a path is set, so a later source change
        // keeps a.pdf; only setFileName replaces it.
        assertEquals("a.pdf", file.getFileName());
        file.setFileName("c.pdf");
        assertEquals("c.pdf", file.getFileName());
    }

    @Test
    void fileBeanReadsTheFileOnceAndReportsAMissingOne(@TempDir Path dir) throws Exception {
        Path pdf = Files.write(dir.resolve("a.pdf"), PDF);
        SignPDFFileBean file = new SignPDFFileBean();
        file.setSrcPdfFile(pdf.toString());
        assertArrayEquals(PDF, file.getBytes());
        Files.delete(pdf);
        // The bytes survive deletion of the file, which shows the first getBytes kept them.
        assertArrayEquals(PDF, file.getBytes());

        SignPDFFileBean missing = new SignPDFFileBean();
        missing.setSrcPdfFile(new File(dir.toFile(), "none.pdf").getPath());
        // A missing source file surfaces as an ESignException carrying 2005.
        assertEquals(2005, assertThrows(ESignException.class, missing::getBytes).getErrCode());
    }
}
