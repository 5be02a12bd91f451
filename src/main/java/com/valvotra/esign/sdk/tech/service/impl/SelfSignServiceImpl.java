/*
 * Signs a local PDF with a seal image that is either passed in or fetched by id through
 * TechAdapter, then hands the document to the inherited signFileDigest. The sealId overload
 * resolves the seal first and delegates to the sealData overload. That overload reads the PDF
 * bytes, wraps them in a SignPDFDocBean with the file name, owner password, destination and
 * show-image flag, and signs. Failures come back as FileDigestSignResult objects.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.GetSignSealBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFDocBean;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.impl.model.GetSignSealModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.service.SelfSignService;
import com.valvotra.tech.sdk.adapter.TechAdapter;

import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorType;
import esign.utils.exception.SdkException;

/**
* 自建签署服务
*/
public class SelfSignServiceImpl extends PdfSignServiceImpl implements SelfSignService {

    /**
     * 本地PDF签署
     */
    @Override
    public FileDigestSignResult localSignPdf(AbstractSignPdfBean signPdfBean, PosBean posBean,
            int sealId, SignType signType) {
        // Checked before the seal lookup, so a null bean causes no remote request.
        if (null == signPdfBean) {
            return ResultBuilder.ofErrCode(2008, FileDigestSignResult.class);
        }

        String sealData = null;
        try {
            // Only SdkException from the lookup is turned into a result here.
            sealData = fetchSealData(sealId);
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, FileDigestSignResult.class);
        }

        return localSignPdf(signPdfBean, posBean, sealData, signType);
    }

    @Override
    public FileDigestSignResult localSignPdf(AbstractSignPdfBean signPdfBean, PosBean posBean,
            String sealData, SignType signType) {
        if (null == signPdfBean) {
            return ResultBuilder.ofErrCode(2008, FileDigestSignResult.class);
        }

        byte[] file = null;
        try {
            file = signPdfBean.getBytes();
        } catch (SdkException e) {
            return ResultBuilder.ofError(e.getErrCode(), e.getMessage(), true, FileDigestSignResult.class);
        }

        SignPDFDocBean signPDFDocBean = new SignPDFDocBean(file, signPdfBean.getFileName(),
                signPdfBean.getOwnerPassword(), signPdfBean.getDstPdfFile());
        signPDFDocBean.setShowImage(signPdfBean.isShowImage());

        // The nulls and false leave the inherited method's remaining optional arguments unset;
        // only the seal data and sign type are supplied.
        return signFileDigest(signPDFDocBean, posBean, signType, sealData, null, null, null, null,
                null, false);
    }

    private String fetchSealData(int sealId) throws SdkException {
        GetSignSealModel model = (GetSignSealModel) ModelType.GetSignSeal.model();
        // Non-positive ids are sent as 0: for example, -3 becomes 0, while 7 stays 7.
        model.setSealId((sealId > 0) ? sealId : 0);
        GetSignSealBean signSealResult = JsonHelper.fromJson(TechAdapter.getInstance().request(model), GetSignSealBean.class);
        // A nonzero reply code becomes an SdkException carrying the reply's code and message,
        // which localSignPdf turns back into a result.
        if (0 != signSealResult.getErrCode()) {
            // 获取印章信息失败
            throw ErrorType.of(signSealResult.getErrCode(), signSealResult.getMsg());
        }

        // A successful reply without seal data is still treated as invalid, so callers never
        // receive an empty seal string.
        if (StringHelper.isEmpty(signSealResult.getSealData())) {
            throw ErrorType.SEAL_DATA_INVALID.newException();
        }

        return signSealResult.getSealData();
    }
}
