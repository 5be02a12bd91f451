/*
 * Supplies a PDF held in memory as the source of a signing call. validator rejects a null or empty
 * array with PARAM_MISSING; getBytes returns the stored array itself, and getSrcStream wraps it in
 * a new ByteArrayInputStream on each call, so every stream starts at byte 0 and closing needs no
 * work.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.impl.checker.IParametersValidator;

import esign.utils.exception.ErrorCode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * In-memory source. Each getSrcStream call reads the current bytes, so a later setStream is seen.
 */
public class SignPDFStreamBean extends AbstractSignPdfBean implements IParametersValidator {

    private byte[] stream;

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    /**
     * A null or empty stream gives PARAM_MISSING; no output path is needed.
     */
    @Override
    public int validator() {
        if (stream == null || stream.length == 0) {
            return ErrorCode.PARAM_MISSING.getCode();
        }
        return ErrorCode.SUCCESS.getCode();
    }

    @Override
    public InputStream getSrcStream() {
        return new ByteArrayInputStream(stream);
    }

    @Override
    public byte[] getBytes() {
        return stream;
    }

    @Override
    public void closeInputStream() {
        // A byte-array stream holds nothing to release.
    }

    /**
     * No file lies behind the bytes, so there is no source name.
     */
    @Override
    protected String getSrcFileName() {
        return null;
    }
}
