/*
 * Declares PDF document operations: filling a template by id from a field map, listing the fields
 * of the PDF at a path, and writing srcPdf to destPdf with a signature field replaced by image
 * bytes.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.result.GeneratePdfResult;
import com.valvotra.esign.sdk.tech.bean.result.GetFieldsResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;

import java.util.Map;

public interface DocService {

    GeneratePdfResult generatePdfByTemplate(String templateId, Map<String, Object> map);

    GetFieldsResult getPdfAllFields(String pdfPath);

    Result replaceSignatureWithImage(String srcPdf, String destPdf, String field, byte[] image);
}
