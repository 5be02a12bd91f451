/*
 * Fills a template's fields into a PDF file, writing to the given path or to a new temp file.
 * Every outcome is returned as a result object rather than thrown, and the output path is always
 * recorded first so that callers can clean up.
 */
package com.valvotra.esign.sdk.tech.v3.service.sign.template;

import com.valvotra.esign.sdk.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.pdf.template.TemplateFiller;

import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PdfTemplateCreater {
    /**
     * The sole enum constant serves as the single shared instance.
     */
    INSTANCE;

    private static final Logger logger = LoggerFactory.getLogger(PdfTemplateCreater.class);

    /**
     * Fills the template's text fields and writes the PDF to dst (a new temp file when null). The
     * result carries the output path, also on failure, so the caller can delete it.
     */
    public FileCreateFromTemplateResult createFromTemplate(TemplateFiller filler, String dst, boolean isFlat) {
        FileCreateFromTemplateResult result = new FileCreateFromTemplateResult();
        try {
            // With no dst, the file is created as esign*.pdf in the system temp directory.
            File out = dst == null ? File.createTempFile("esign", ".pdf") : new File(dst);
            // The path is recorded before writing so that a failed fill still reports which file
            // to delete.
            result.setDstPdfFile(out.getPath());
            // try-with-resources closes the stream before the result is returned, including when
            // fill throws.
            try (OutputStream os = new FileOutputStream(out)) {
                filler.fill(os, isFlat);
            }
            return result;
        } catch (IOException e) {
            logger.error("create pdf from template failed.", e);
            FileCreateFromTemplateResult failed = ResultBuilder.fromException(
                    ErrorCode.TEMPLATE_SIGN_IO_ERROR.withMessage(e.getMessage()), FileCreateFromTemplateResult.class);
            // The path is copied into the failed result; it is null when creating the temp file
            // itself failed.
            failed.setDstPdfFile(result.getDstPdfFile());
            return failed;
        }
    }
}
