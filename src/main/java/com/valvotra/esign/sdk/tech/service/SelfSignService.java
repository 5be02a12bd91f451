/*
 * Declares local PDF signing with a seal given either by int sealId or as sealData, placed at
 * posBean in the given SignType mode.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;

public interface SelfSignService {

    FileDigestSignResult localSignPdf(AbstractSignPdfBean signPdfBean, PosBean posBean, int sealId,
            SignType signType);

    FileDigestSignResult localSignPdf(AbstractSignPdfBean signPdfBean, PosBean posBean, String sealData,
            SignType signType);
}
