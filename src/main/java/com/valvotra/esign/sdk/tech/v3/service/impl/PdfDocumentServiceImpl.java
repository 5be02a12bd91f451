/*
 * Creates a PDF from a template by validating the bean and letting PdfTemplateCreater fill the
 * fields. When filling fails, the output file is removed so that no partial PDF is left behind.
 */
package com.valvotra.esign.sdk.tech.v3.service.impl;

import com.valvotra.esign.sdk.tech.bean.SignPDFFileBean;
import com.valvotra.esign.sdk.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.sdk.tech.v3.service.sign.template.PdfTemplateCreater;
import com.valvotra.esign.sdk.tech.v3.util.FileUtil;
import com.valvotra.pdf.template.TemplateFiller;

import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorCode;

import java.util.Map;

public class PdfDocumentServiceImpl {

    /** Fills the template fileBean.srcPdfFile into fileBean.dstPdfFile; flat makes the fields page content. */
    public FileCreateFromTemplateResult createFileFromTemplate(SignPDFFileBean fileBean, boolean isFlat,
            Map<String, Object> txtFields) {
        // Neither a null bean nor a failed validator() call touches any file; both return an
        // ILLEGAL_PARAMETERS result.
        if (null == fileBean || ErrorCode.SUCCESS.code() != fileBean.validator()) {
            return ResultBuilder.fail(ErrorCode.ILLEGAL_PARAMETERS, FileCreateFromTemplateResult.class);
        }
        TemplateFiller filler = new TemplateFiller(fileBean.getSrcPdfFile(), fileBean.getOwnerPassword(), txtFields);
        FileCreateFromTemplateResult result = PdfTemplateCreater.INSTANCE.createFromTemplate(filler,
                fileBean.getDstPdfFile(), isFlat);
        // PdfTemplateCreater keeps the output path even in a failed result, which is how this
        // deletion finds a partly written file or a temp file. The failed result still returns
        // that path.
        if (ErrorCode.SUCCESS.code() != result.getErrCode()) {
            FileUtil.deleteByPath(result.getDstPdfFile());
        }
        return result;
    }
}
