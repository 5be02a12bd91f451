/*
 * Signs PDF signature fields held in memory as bytes. Presetting runs between
 * presetSignatureFields() and prepare(), which turn plain fields into signature fields and replace
 * the bytes. Each sign() call opens a fresh reader and returns a new byte array without changing
 * the loaded bytes, so a caller that signs several fields must load each result before the next
 * call.
 */
package com.valvotra.esign.sdk.tech.v3.sign;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfTemplate;
import com.valvotra.tgtext.text.pdf.AcroFields.FieldPosition;

import esign.utils.exception.ErrorCode;
import esign.utils.exception.PdfErrorCodes;
import esign.utils.exception.SdkErrors;
import esign.utils.exception.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Field-based signer on OpenPDF; each signature is an incremental update (adbe.pkcs7.detached). */
public class DefaultPdfSigner implements PdfSigner {

    /** Bytes reserved in /Contents for the CMS signature. */
    private static final int CONTENTS_SIZE = 16384;

    /**
     * Kept across release() and every later load, so all documents from one signer open with this
     * password.
     */
    private byte[] ownerPassword;
    /**
     * Current document bytes, stored as given with no copy; getBytes() returns this same array.
     */
    private byte[] pdf;
    /**
     * reader, stamper and prepared are non-null only between presetSignatureFields() and prepare()
     * or release().
     */
    private PdfReader reader;
    private PdfStamper stamper;
    private ByteArrayOutputStream prepared;

    public void open(InputStream src, byte[] ownerPassword) throws ServiceException {
        this.ownerPassword = ownerPassword;
        // The source stream is closed here even when reading fails; loadBytes then drops any
        // earlier document.
        try (InputStream in = src) {
            loadBytes(in.readAllBytes());
        } catch (IOException e) {
            throw ErrorCode.IO_ERROR.withCause(e);
        }
    }

    /**
     * Turns each named field into an empty signature field at the field's first widget; existing
     * signature fields are kept. The result is fixed by prepare().
     */
    public void presetSignatureFields(List<String> names) throws ServiceException {
        try {
            // The stamper works in append mode, writing into prepared, so existing content and
            // signatures stay byte-for-byte intact under the new update.
            reader = new PdfReader(pdf, ownerPassword);
            prepared = new ByteArrayOutputStream();
            stamper = new PdfStamper(reader, prepared, '\0', true);
            AcroFields form = stamper.getAcroFields();
            for (String name : names) {
                // Fields that are already signature fields are left as they are, which lets a name
                // be preset twice.
                if (form.getFieldType(name) == AcroFields.FIELD_TYPE_SIGNATURE) {
                    continue;
                }
                // The first five values are the page and the lower-left and upper-right corners of
                // the field's first widget; a second widget of the same field is not recreated.
                float[] p = form.getFieldPositions(name);
                if (p == null) {
                    throw PdfErrorCodes.FIELD_NOT_FOUND.toException(name);
                }
                // The plain field is removed before a signature field with the same name is added
                // at the same page and rectangle, so the names do not clash.
                form.removeField(name);
                stamper.addSignature(name, (int) p[0], p[1], p[2], p[3], p[4]);
            }
        } catch (ServiceException e) {
            // On failure the loaded document is also dropped, so the signer needs a new load
            // before further use.
            release();
            throw e;
        } catch (IOException | RuntimeException e) {
            release();
            throw ErrorCode.IO_ERROR.withCause(e);
        }
    }

    public void prepare() throws ServiceException {
        // Without a pending preset this does nothing, so the bytes stay as loaded.
        if (stamper == null) {
            return;
        }
        try {
            // Closing the stamper writes the incremental update; only then does prepared hold the
            // complete new document.
            stamper.close();
            pdf = prepared.toByteArray();
        } catch (IOException | RuntimeException e) {
            throw ErrorCode.IO_ERROR.withCause(e);
        } finally {
            reader.close();
            reader = null;
            stamper = null;
            prepared = null;
        }
    }

    @Override
    public void writeTo(OutputStream out) throws ServiceException {
        if (pdf == null) {
            throw ErrorCode.IO_ERROR.withMessage("no document loaded");
        }
        try {
            out.write(pdf);
            out.flush();
        } catch (IOException e) {
            throw ErrorCode.IO_ERROR.withCause(e);
        }
    }

    @Override
    public void release() {
        if (reader != null) {
            reader.close();
        }
        reader = null;
        stamper = null;
        prepared = null;
        pdf = null;
    }

    @Override
    public void loadFile(File file) throws ServiceException {
        try {
            loadBytes(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw ErrorCode.IO_ERROR.withCause(e);
        }
    }

    @Override
    public void loadBytes(byte[] pdf) throws ServiceException {
        // Releasing first ensures that a leftover reader or stamper is never applied to the new
        // document.
        release();
        this.pdf = pdf;
    }

    @Override
    public byte[] getBytes() {
        return pdf;
    }

    @Override
    public FieldPosition getFieldPosition(String fieldName) throws ServiceException {
        // A separate reader is used for each lookup so that it can be closed at once.
        PdfReader r = open();
        try {
            float[] p = r.getAcroFields().getFieldPositions(fieldName);
            if (p == null) {
                throw PdfErrorCodes.FIELD_NOT_FOUND.toException(fieldName);
            }
            return new FieldPosition((int) p[0], new Rectangle(p[1], p[2], p[3], p[4]));
        } finally {
            r.close();
        }
    }

    @Override
    public byte[] sign(String fieldName, byte[] image, String reason, HashSigner hashSigner) throws ServiceException {
        // The field's rectangle is read before signing so that the image is fitted to that field's
        // width and height.
        FieldPosition pos = getFieldPosition(fieldName);
        PdfReader r = open();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Append mode adds the signature as an incremental update, leaving earlier signatures'
            // byte ranges unchanged.
            PdfStamper st = PdfStamper.createSignature(r, out, '\0', null, true);
            PdfSignatureAppearance sap = st.getSignatureAppearance();
            sap.setVisibleSignature(fieldName);
            // With Acro 6 layers, layer 2 holds the visible appearance, which is filled with the
            // seal image.
            sap.setAcro6Layers(true);
            // One Calendar value serves both the appearance's sign date and the /M date of the
            // signature dictionary, so the two match.
            Calendar now = Calendar.getInstance();
            sap.setSignDate(now);
            sap.setReason(reason);
            drawFitted(sap.getLayer(2), image, pos.position.getWidth(), pos.position.getHeight());

            PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
            dic.setReason(reason);
            dic.setDate(new PdfDate(now));
            sap.setCryptoDictionary(dic);
            Map<PdfName, Integer> reserved = new HashMap<>();
            // A byte takes two hex digits, plus two angle brackets: 16384 * 2 + 2 = 32770
            // characters are reserved for /Contents.
            reserved.put(PdfName.CONTENTS, CONTENTS_SIZE * 2 + 2);
            sap.preClose(reserved);

            // The range stream holds the whole file apart from the reserved /Contents gap, which
            // is what the CMS signature covers.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(sap.getRangeStream().readAllBytes());
            byte[] cms = hashSigner.sign(Base64.getEncoder().encodeToString(hash));
            // A CMS larger than 16384 bytes would not fit the gap, so it is rejected here rather
            // than corrupting the file.
            if (cms == null || cms.length == 0 || cms.length > CONTENTS_SIZE) {
                throw SdkErrors.SIGN_ERROR.exception("signature missing or too large");
            }
            PdfDictionary contents = new PdfDictionary();
            // Zero-padding to exactly CONTENTS_SIZE fills the gap completely: a 5000-byte CMS
            // becomes 16384 bytes, which is 32768 hex digits plus 2 brackets, or 32770.
            contents.put(PdfName.CONTENTS, new PdfString(Arrays.copyOf(cms, CONTENTS_SIZE)).setHexWriting(true));
            sap.close(contents);
            return out.toByteArray();
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            throw SdkErrors.SIGN_ERROR.exception(e);
        } finally {
            // The reader is closed on success and on failure alike; the loaded bytes are not
            // replaced by the signed ones.
            r.close();
        }
    }

    /** Draws the image scaled to fit width x height, centred. */
    private static void drawFitted(PdfTemplate t, byte[] image, float width, float height) throws IOException {
        // The smaller ratio is used so that the image fits inside the field: a 400x400 image in a
        // 200x100 field gives scale 0.25 and is drawn 100x100 at offset (50, 0).
        Image img = Image.getInstance(image);
        float scale = Math.min(width / img.getWidth(), height / img.getHeight());
        float w = img.getWidth() * scale;
        float h = img.getHeight() * scale;
        t.addImage(img, w, 0, 0, h, (width - w) / 2, (height - h) / 2);
    }

    /**
     * Every reader comes from the current bytes and the kept password; with nothing loaded this
     * throws IO_ERROR.
     */
    private PdfReader open() throws ServiceException {
        if (pdf == null) {
            throw ErrorCode.IO_ERROR.withMessage("no document loaded");
        }
        try {
            return new PdfReader(pdf, ownerPassword);
        } catch (IOException e) {
            throw ErrorCode.IO_ERROR.withCause(e);
        }
    }
}
