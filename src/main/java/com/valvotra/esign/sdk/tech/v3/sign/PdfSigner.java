/*
 * Contract for signing fields of one PDF held in memory. A document is loaded from a file or
 * bytes, field positions can be looked up, and sign() returns new signed bytes through a remote
 * HashSigner. The result does not replace the loaded document; to sign another field on top, pass
 * it to loadBytes.
 */
package com.valvotra.esign.sdk.tech.v3.sign;

import com.valvotra.tgtext.text.pdf.AcroFields.FieldPosition;

import esign.utils.exception.ServiceException;

import java.io.File;
import java.io.OutputStream;

/**
 * Signs the preset signature fields of one PDF held in memory. release() drops the document;
 * loadFile/loadBytes load the next one with the owner password given when the signer was opened.
 */
public interface PdfSigner {

    /** Signs the document digest remotely. */
    interface HashSigner {
        /**
         * @param base64Hash base64 SHA-256 of the signed byte ranges
         * @return the DER CMS SignedData (detached) to embed
         */
        byte[] sign(String base64Hash) throws ServiceException;
    }

    /**
     * Writes the currently loaded bytes, which are not the output of sign().
     */
    void writeTo(OutputStream out) throws ServiceException;

    /** Idempotent. */
    void release();

    /**
     * Replaces the current document, releasing the previous one first.
     */
    void loadFile(File file) throws ServiceException;

    void loadBytes(byte[] pdf) throws ServiceException;

    /** Throws FIELD_NOT_FOUND for a field the document does not have. */
    FieldPosition getFieldPosition(String fieldName) throws ServiceException;

    /**
     * Returns the loaded document; AbstractSignService hashes it as the pre-signing state.
     */
    byte[] getBytes();

    /**
     * Signs the signature field with the image fitted into it as the appearance.
     *
     * @return the signed document, the loaded one plus an incremental update
     */
    byte[] sign(String fieldName, byte[] image, String reason, HashSigner hashSigner) throws ServiceException;
}
