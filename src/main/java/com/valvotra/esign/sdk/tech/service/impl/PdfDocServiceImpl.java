/*
 * Provides three PDF operations. It generates a PDF from a server-side template through
 * ServiceAdapter, reads every AcroForm field name and value from a local PDF, and replaces a named
 * form field with an image in a copy written to a new file. The two local operations open the
 * source with PdfReader and close it themselves.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.google.gson.JsonObject;
import com.lowagie.text.Rectangle;
import com.valvotra.esign.sdk.tech.bean.result.GeneratePdfResult;
import com.valvotra.esign.sdk.tech.bean.result.GetFieldsResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.convertor.Convertor;
import com.valvotra.esign.sdk.tech.impl.model.GeneratePdfModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.service.DocService;
import com.valvotra.esign.sdk.tech.v3.sign.SignImageHelper;
import com.valvotra.tech.sdk.adapter.ServiceAdapter;
import com.valvotra.tgtext.text.pdf.AcroFields;
import com.valvotra.tgtext.text.pdf.PdfReader;
import com.valvotra.tgtext.text.pdf.PdfStamper;

import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.asserts.Assert;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorCodes;
import esign.utils.exception.PdfErrorCodes;
import esign.utils.exception.SdkException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfDocServiceImpl implements DocService {

    private static final Logger logger = LoggerFactory.getLogger(PdfDocServiceImpl.class);

    /**
     * An empty template id or a null map fails with 2008. The id and the value map are set through
     * two overloads of setTemplate. The reply maps straight to GeneratePdfResult, so on errCode 0
     * the service's own fields are returned. Any exception, not only an SdkException, becomes a
     * failed result.
     */
    @Override
    public GeneratePdfResult generatePdfByTemplate(String templateId, Map<String, Object> map) {
        if (StringHelper.isEmpty(templateId) || map == null) {
            return ResultBuilder.fail(2008, GeneratePdfResult.class);
        }
        try {
            GeneratePdfModel generatePdfModel = (GeneratePdfModel) ModelType.GeneratePdf.model();
            generatePdfModel.setTemplate(templateId);
            generatePdfModel.setTemplate(map);
            JsonObject jsonObject = ServiceAdapter.getInstance().request(generatePdfModel);
            GeneratePdfResult resultBean = JsonHelper.fromJson(jsonObject, GeneratePdfResult.class);
            if (resultBean.getErrCode() != 0) {
                logger.error("generatePdf failed.errCode:{},errMsg:{}", resultBean.getErrCode(),
                        resultBean.getMsg());
                return ResultBuilder.fail(resultBean, GeneratePdfResult.class);
            }
            return resultBean;
        } catch (Exception e) {
            logger.error("getAccountInfo failed.", e);
            return ResultBuilder.fromException(e, GeneratePdfResult.class);
        }
    }

    /**
     * Only an IOException while opening the file is reported, as FILE_READ_FAILED. Each field name
     * maps to its current value as a string.
     */
    @Override
    public GetFieldsResult getPdfAllFields(String pdfPath) {
        PdfReader pdfReader = null;
        try {
            pdfReader = new PdfReader(pdfPath);
        } catch (IOException e) {
            logger.error("read pdf file {} failed.", pdfPath, e);
            return ResultBuilder.fail(ErrorCodes.FILE_READ_FAILED.toException(), GetFieldsResult.class);
        }
        Map<String, String> fields = new HashMap<>();
        AcroFields acroFields = pdfReader.getAcroFields();
        for (String key : acroFields.getFields().keySet()) {
            fields.put(key, acroFields.getField(key));
        }
        // The reader is closed only after every value has been copied, since getField reads
        // through it.
        pdfReader.close();

        GetFieldsResult result = new GetFieldsResult();
        result.setFields(fields);
        return result;
    }

    /**
     * A validation error is returned as its SdkException, and an unreadable source becomes code
     * 2005 via Convertor. Only the first position of the field is used. The image is placed with
     * that rectangle's width, height, left and bottom on that rectangle's page.
     */
    @Override
    public Result replaceSignatureWithImage(String srcPdf, String destPdf, String field, byte[] image) {
        PdfStamper pdfStamper = null;
        PdfReader pdfReader;
        try {
            validateParams(srcPdf, destPdf, field, image);
            pdfReader = new PdfReader(srcPdf);
        } catch (IOException e) {
            return ResultBuilder.fail(Convertor.convertException(2005), Result.class);
        } catch (SdkException e) {
            return ResultBuilder.fail(e, Result.class);
        }
        AcroFields form = pdfReader.getAcroFields();
        List<AcroFields.FieldPosition> positions = form.getFieldPositions(field);
        // A missing field returns FIELD_NOT_FOUND naming the field. The reader is closed here
        // because the finally block below is not reached on this path.
        if (positions == null) {
            pdfReader.close();
            return ResultBuilder.fail(PdfErrorCodes.FIELD_NOT_FOUND.toException(field), Result.class);
        }
        Rectangle rect = positions.get(0).position;
        int pageNo = positions.get(0).page;
        // The field is removed from the form before stamping, so the written copy no longer holds
        // it.
        form.removeField(field);

        try {
            pdfStamper = new PdfStamper(pdfReader, new FileOutputStream(destPdf));
            SignImageHelper.addImage(pdfStamper, image,
                    rect.getWidth(), rect.getHeight(),
                    rect.getLeft(), rect.getBottom(), pageNo);
            return new Result();
        } catch (Exception e) {
            return ResultBuilder.fromException(e, Result.class);
        } finally {
            // The stamper is closed before the reader, and closing the stamper completes destPdf.
            // A failure while closing is only logged, and the Result already chosen is still
            // returned.
            try {
                if (pdfStamper != null) {
                    pdfStamper.close();
                }
                pdfReader.close();
            } catch (Exception e) {
                logger.error("close failed when replace signature with image from pdf file, src:{}, dest:{}",
                        srcPdf, destPdf, e);
            }
        }
    }

    /**
     * The checks run in argument order and stop at the first empty argument; an empty field is
     * reported under the name sigName.
     */
    private void validateParams(String srcPdf, String destPdf, String field, byte[] image) throws SdkException {
        Assert.isTrue(!StringUtils.isEmpty(srcPdf), ErrorCodes.PARAM_EMPTY.toException("srcPdf"));
        Assert.isTrue(!StringUtils.isEmpty(destPdf), ErrorCodes.PARAM_EMPTY.toException("destPdf"));
        Assert.isTrue(!StringUtils.isEmpty(field), ErrorCodes.PARAM_EMPTY.toException("sigName"));
        Assert.notNull(image, ErrorCodes.PARAM_EMPTY.toException("image"));
    }

}
