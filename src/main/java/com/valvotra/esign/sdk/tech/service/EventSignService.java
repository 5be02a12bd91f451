/*
 * Declares signing a PDF with a certId, placing sealData at signPos in the given SignType mode.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;

public interface EventSignService {

    FileDigestSignResult localSignPDFByEvent(String certId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType);
}
