/*
 * Signs a local PDF with the proved seal looked up for the configured project. It reads the PDF
 * bytes, then fetches the proved-seal record through TechAdapter. Next it Base64-decodes the first
 * seal's XML and extracts the picture data, and passes that image with the record's account uid to
 * the inherited signFileDigest. Each step signals trouble with an SdkException, which localSignPdf
 * or signWithProvedSeal converts into a FileDigestSignResult.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFDocBean;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.impl.bean.output.GetProvedSealBean;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.impl.model.GetProvedSealModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.service.ValvotraSignService;
import com.valvotra.tech.sdk.adapter.TechAdapter;
import com.valvotra.tech.sdk.settings.SettingsHolder;
import com.valvotra.tgtext.util.XmlUtil;

import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorType;
import esign.utils.exception.SdkException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * 签署服务
 */
public class ValvotraSignServiceImpl extends PdfSignServiceImpl implements ValvotraSignService {

    private static final Logger log = LoggerFactory.getLogger(ValvotraSignServiceImpl.class);

    @Override
    public FileDigestSignResult localSignPdf(AbstractSignPdfBean signPdfBean, PosBean posBean, SignType signType) {
        // Checked before reading bytes, so a null bean never reaches the remote seal lookup.
        if (null == signPdfBean) {
            return ResultBuilder.ofErrCode(2008, FileDigestSignResult.class);
        }

        byte[] file = null;
        try {
            file = signPdfBean.getBytes();
        } catch (SdkException e) {
            return ResultBuilder.ofError(e.getErrCode(), e.getMessage(), true, FileDigestSignResult.class);
        }

        SignPDFDocBean signPDFDocBean = new SignPDFDocBean(file,
                signPdfBean.getFileName(), signPdfBean.getOwnerPassword(),
                signPdfBean.getDstPdfFile());
        // The show-image flag is copied across separately because the SignPDFDocBean constructor
        // does not take it.
        signPDFDocBean.setShowImage(signPdfBean.isShowImage());

        return signWithProvedSeal(signPDFDocBean, posBean, signType);
    }

    /**
     * 使用已验证的印章签署
     */
    private FileDigestSignResult signWithProvedSeal(SignPDFDocBean file, PosBean posBean, SignType signType) {
        String sealData;
        GetProvedSealBean getProvedSealResult;
        try {
            getProvedSealResult = fetchProvedSeal();
            // Only the first seal is used; fetchProvedSeal has already rejected an empty list, so
            // get(0) has an element.
            String sealXml = getProvedSealResult.getSeals().get(0).getData();
            sealData = convertSealToPng(sealXml);
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, FileDigestSignResult.class);
        }
        // getProvedSealResult is always assigned once this line is reached, because every failure
        // above returns from the catch. Its account uid is passed along with the extracted image.
        return signFileDigest(file, posBean, signType, sealData, getProvedSealResult.getAccountUid(), null,
                null, null, null, false);
    }

    /**
     * 从seal xml 中获取印章图片base64.
     */
    private String convertSealToPng(String sealXml) throws SdkException {
        String sealData;
        // Checked before decoding, so an empty entry gives SEAL_DATA_INVALID without an error
        // being logged.
        if (StringHelper.isEmpty(sealXml)) {
            throw ErrorType.SEAL_DATA_INVALID.newException();
        }
        try {
            // Expected shape after decoding: a root element containing SealInfo, then PictrueInfo,
            // then data, whose text is returned. The root element's own name is not checked.
            String xml = new String(com.valvotra.tgtext.util.Base64Util.decode(sealXml), "UTF8");
            Document root = XmlUtil.parse(xml);
            sealData = XmlUtil.getChild(XmlUtil.getChild(
                    XmlUtil.getChild(root.getDocumentElement(), "SealInfo"), "PictrueInfo"), "data").getTextContent();
        } catch (Exception e) {
            // 从sealxml中获取印章失败
            log.error("get seal from seal xml failed.", e);
            // Every decode, parse or lookup failure collapses into the same SEAL_DATA_INVALID
            // error, and the original cause appears only in the log.
            throw ErrorType.SEAL_DATA_INVALID.newException();
        }
        return sealData;
    }

    /**
     * 获取已验证的印章
     */
    private GetProvedSealBean fetchProvedSeal() throws SdkException {
        GetProvedSealModel getProvedSealModel = (GetProvedSealModel) ModelType.GetProvedSeal.model();
        // The project id is read from the SettingsHolder configuration on every call.
        getProvedSealModel.setProjectId(SettingsHolder.getInstance().getConfig().getProjectId());
        GetProvedSealBean getProvedSealResult = JsonHelper.fromJson(TechAdapter.getInstance().request(getProvedSealModel),
                GetProvedSealBean.class);

        if (0 != getProvedSealResult.getErrCode()) {
            // 获取已验证印章失败
            throw ErrorType.of(getProvedSealResult.getErrCode(), getProvedSealResult.getMsg());
        }

        // Rejects a reply that lacks the account uid or any seal. This is what lets
        // signWithProvedSeal read the first seal and the uid without further checks.
        if (StringHelper.isEmpty(getProvedSealResult.getAccountUid())
                || null == getProvedSealResult.getSeals()
                || getProvedSealResult.getSeals().size() <= 0) {
            throw ErrorType.SEAL_DATA_INVALID.newException();
        }

        return getProvedSealResult;
    }
}
