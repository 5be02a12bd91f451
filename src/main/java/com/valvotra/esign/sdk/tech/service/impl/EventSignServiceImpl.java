/*
 * Signs a PDF locally with an event certificate. The caller's file is wrapped in a SignPDFDocBean,
 * the certificate id is checked against it, and the work is handed to the digest signing inherited
 * from PdfSignServiceImpl. When no seal data is given, the caller's position and sign type are
 * replaced by the inherited defaults.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFDocBean;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.service.EventSignService;

import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.SdkException;

/**
 * 事件文件签署提供的api
 */

public class EventSignServiceImpl extends PdfSignServiceImpl implements EventSignService {

    /**
     * A null file fails with 2008 before anything else. An SdkException from building the
     * document, checking the cert or signing is returned as a failed result with its code and
     * message.
     */
    @Override
    public FileDigestSignResult localSignPDFByEvent(String certId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType) {
        if (file == null) {
            return ResultBuilder.fail(2008, FileDigestSignResult.class);
        }

        /**
         * 未传入印章数据，使用默认签署位置和签署类型
         */
        if (StringHelper.isEmpty(sealData)) {
            signPos = createDefaultPosBean();
            signType = DEFAULT_SIGN_TYPE;
        }
        try {
            SignPDFDocBean pdf = new SignPDFDocBean(file.getBytes(), file.getFileName(), file.getOwnerPassword(),
                    file.getDstPdfFile());

            pdf.setShowImage(file.isShowImage());

            // checkCertId reports a problem as a non-zero code rather than by throwing, and any
            // such code ends the call before signing.
            int err = checkCertId(pdf, signType, signPos, certId);
            if (err != 0) {
                return ResultBuilder.fail(err, FileDigestSignResult.class);
            }
            return signPdfWithSeal(pdf,signPos,signType,sealData, certId);
        } catch (SdkException ex) {
            return ResultBuilder.fail(ex.getCode(), ex.getMessage(), true,
                    FileDigestSignResult.class);
        }
    }
    
    /**
     * All optional arguments of signFileDigest are null and the last flag is true. Only the file,
     * position, type, seal data and cert id vary.
     */
    private FileDigestSignResult signPdfWithSeal(SignPDFDocBean file, PosBean signPos, SignType signType,String sealData, String certId) {
        
        return signFileDigest(file, signPos, signType, sealData, null, null, certId, null, null, true);
    }

}
