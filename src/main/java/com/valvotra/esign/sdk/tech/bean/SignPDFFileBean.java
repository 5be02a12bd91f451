/*
 * Supplies a PDF to sign from a file path, opening it lazily and caching both the open stream and
 * the bytes read from it. validator requires both the source and destination paths. getSrcFileName
 * hands the source path to the base class for name resolution.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.impl.checker.IParametersValidator;

import esign.utils.exception.ErrorCode;
import esign.utils.exception.ESignException;
import esign.utils.IoUtils;
import esign.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SignPDFFileBean extends AbstractSignPdfBean implements IParametersValidator {

    private String srcPdfFile;

    private InputStream fileStream;
    private byte[] bytes;

    public String getSrcPdfFile() {
        return this.srcPdfFile;
    }

    public void setSrcPdfFile(final String srcPdfFile) {
        this.srcPdfFile = srcPdfFile;
    }

    @Override
    public int validator() {
        if (StringHelper.isEmpty(this.srcPdfFile)) {
            return ErrorCode.PARAM_MISSING.getCode();
        }
        if (StringHelper.isEmpty(this.getDstPdfFile())) {
            return ErrorCode.PARAM_MISSING.getCode();
        }
        return ErrorCode.SUCCESS.getCode();
    }

    @Override
    public InputStream getSrcStream() throws ESignException {
        // Opens the file once and returns the same stream on later calls until closeInputStream
        // clears it. A missing file raises FILE_NOT_FOUND.
        if (fileStream == null) {
            try {
                fileStream = new FileInputStream(new File(srcPdfFile));
            } catch (FileNotFoundException e) {
                throw ErrorCode.FILE_NOT_FOUND.toException();
            }
        }
        return fileStream;
    }

    @Override
    public byte[] getBytes() throws ESignException {
        if (bytes == null) {
            try {
                bytes = IoUtils.readBytes(getSrcStream());
            } catch (IOException e) {
                throw ErrorCode.IO_ERROR.toException(e.getMessage());
            } finally {
                // The stream is closed even when reading fails, so getBytes leaves no file open
                // behind it; after success only the cached bytes are reused.
                closeInputStream();
            }
        }

        return bytes;
    }

    @Override
    public void closeInputStream() {
        if (fileStream != null) {
            try {
                fileStream.close();
                // Clearing the field lets a later getSrcStream reopen the file; a failing close
                // leaves the field set.
                fileStream = null;
            } catch (IOException e) {

            }
        }
    }

    @Override
    protected String getSrcFileName() {
        return this.srcPdfFile;
    }
}
