/*
 * Declares template signing. Text fields of a PDF template are filled, and then either one named
 * signature field is signed for one account with given seal data, or several fields are signed,
 * each with its own SignatureSettings. Each variant exists for files and for streams.
 * createFileFromTemplate only fills the template.
 */
package com.valvotra.esign.sdk.tech.v3.service;

import com.valvotra.esign.sdk.tech.bean.SignPDFFileBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFStreamBean;
import com.valvotra.esign.sdk.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestMultiSignResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.v3.service.sign.bean.SignatureSettings;

import java.util.Map;

public interface TemplateSignService {

    FileDigestMultiSignResult mulitiSign(SignPDFFileBean fileBean, Map<String, Object> txtFields,
            Map<String, SignatureSettings> signatures);

    FileDigestSignResult sign(String accountUid, String sealData, SignPDFFileBean fileBean,
            String signatureFieldName, Map<String, Object> txtFields);

    FileDigestMultiSignResult mulitiStreamSign(SignPDFStreamBean fileBean, Map<String, Object> txtFields,
            Map<String, SignatureSettings> signatures);

    FileDigestSignResult streamSign(String accountUid, String sealData, SignPDFStreamBean fileBean,
            String signatureFieldName, Map<String, Object> txtFields);

    @Deprecated
    FileCreateFromTemplateResult createFileFromTemplate(SignPDFFileBean fileBean, boolean isFlat,
            Map<String, Object> txtFields);
}
