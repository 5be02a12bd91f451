/*
 * Creates seal images and event certificates in the same way each time: it checks the caller's
 * arguments, fills a request model obtained from a ModelType constant, sends it through an
 * adapter, and parses the JSON reply into a result bean. The deprecated methods send through
 * ModelAdapter with a device id and return the reply's seal data re-serialized as JSON. The two
 * current addTemplateSeal overloads go through TechAdapter without a device id and return the
 * reply's image Base64 string directly. Failures come back as ResultBuilder results: a failed
 * argument check returns an error code before any request is made, a nonzero reply code is handed
 * back from the reply bean, and caught exceptions are converted in two catch blocks.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.bean.GraphicsBean;
import com.valvotra.esign.sdk.tech.bean.result.AddSealResult;
import com.valvotra.esign.sdk.tech.bean.result.EventCertResult;
import com.valvotra.esign.sdk.tech.bean.seal.OrganizeTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.PersonTemplateType;
import com.valvotra.esign.sdk.tech.bean.seal.SealColor;
import com.valvotra.esign.sdk.tech.impl.bean.output.EventCertResultBean;
import com.valvotra.esign.sdk.tech.impl.bean.output.ImgSealResultBean;
import com.valvotra.esign.sdk.tech.impl.bean.output.SealResultBean;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.impl.model.SealFileModel;
import com.valvotra.esign.sdk.tech.impl.model.SealTempFileModel;
import com.valvotra.esign.sdk.tech.impl.model.SealTempModel;
import com.valvotra.esign.sdk.tech.impl.model.SealTemplateImgModel;
import com.valvotra.esign.sdk.tech.impl.model.SealTemplateModel;
import com.valvotra.esign.sdk.tech.impl.model.ShortCertModel;
import com.valvotra.esign.sdk.tech.impl.model.TechAddTempStampModel;
import com.valvotra.esign.sdk.tech.service.SealService;
import com.valvotra.tech.sdk.adapter.TechAdapter;

import esign.utils.JsonHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.SdkException;
import esign.utils.modeladapter.adapter.ModelAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields; each call builds its own model and result object, so calls do not
 * share state through this class.
 */
public class SealServiceImpl implements SealService {

    private static final Logger logger = LoggerFactory.getLogger(SealServiceImpl.class);

    private static final int DEFAULT_SEAL_TYPE = 2;

    private static final int DEFAULT_CERT_TYPE = 18;

    /**
     * Builds a personal template seal on the given device. The checks run in a fixed order and the
     * first failure returns, so an empty device id together with a null color yields only error
     * code 9004.
     */
    @Override
    @Deprecated
    public AddSealResult addTemplateSeal(String devicedId, String accountId,
            PersonTemplateType personType, SealColor color) {
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devicedId)) {
                return ResultBuilder.ofErrCode(9004, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (personType == null) {
                return ResultBuilder.ofErrCode(4002, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            // The cast fixes the model class that the SealTemplate constant must yield; a
            // ClassCastException here would be caught by the generic handler below and reported as
            // unexpected.
            SealTemplateModel model = (SealTemplateModel) ModelType.SealTemplate.model();
            model.setAccountId(accountId);
            // color() and template() turn the enums into the values the model carries; a personal
            // template sets no hText or qText.
            model.setColor(color.color());
            model.setTemplateType(personType.template());

            // The adapter sends the model for this device and returns a JSON string, which is
            // parsed into SealResultBean; an SdkException raised while sending or parsing goes to
            // the first catch.
            SealResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    SealResultBean.class);
            // A nonzero errCode means the request failed; the failed bean is passed to ofResult,
            // which builds the AddSealResult from it, so the caller sees the reply's error rather
            // than a new one.
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            // On success the seal data object is serialized back to a JSON string, so callers get
            // text and must parse it themselves to read individual fields.
            ret.setSealData(JsonHelper.toJson(result.getSealData()));
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }

    }

    /**
     * Organization-template variant of the method above, with the same check order and reply
     * handling. It also carries the two seal texts, hText and qText, which are never checked and
     * go into the model even when null or empty.
     */
    @Override
    @Deprecated
    public AddSealResult addTemplateSeal(String devicedId, String accountId,
            OrganizeTemplateType organizeTempType, SealColor color, String hText, String qText) {
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devicedId)) {
                return ResultBuilder.ofErrCode(9004, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (organizeTempType == null) {
                return ResultBuilder.ofErrCode(4002, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            SealTemplateModel model = (SealTemplateModel) ModelType.SealTemplate.model();
            model.setAccountId(accountId);
            model.setColor(color.color());
            model.setTemplateType(organizeTempType.template());
            model.setHText(hText);
            model.setQTest(qText);

            SealResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    SealResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            ret.setSealData(JsonHelper.toJson(result.getSealData()));
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }

    /**
     * 添加文件印章
     * 
     * @param accountId 应用账户ID
     * @param devicedId 设备ID
     * @param imageB64 图片
     * @return 印章数据
     */
    @Deprecated
    @Override
    public AddSealResult addFileSeal(String devicedId, String accountId, String imageB64,
            SealColor color) {
        // Only emptiness of imageB64 is checked; its content is not validated as Base64 here, so a
        // malformed image can only be rejected through the reply's errCode or an exception.
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devicedId)) {
                return ResultBuilder.ofErrCode(9004, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(imageB64)) {
                return ResultBuilder.ofErrCode(3005, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            // SealFileModel carries no template type; the image itself takes the place of the
            // template.
            SealFileModel model = (SealFileModel) ModelType.SealFile.model();
            model.setAccountId(accountId);
            model.setColor(color.color());

            // 去除图片的 data URL 头信息
            int headerIndex = imageB64.indexOf(',');
            if (-1 != headerIndex) {
                imageB64 = imageB64.substring(headerIndex + 1);
            }
            // The model receives the trimmed string; the caller's original argument is not
            // changed, since only the local parameter was reassigned.
            model.setImageB64(imageB64);

            SealResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    SealResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            ret.setSealData(JsonHelper.toJson(result.getSealData()));
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }

    /**
     * 
     * 添加事件证书
     * 
     * @param accountUid 用户id
     * @return 证书id
     */
    @Deprecated
    @Override
    public EventCertResult addEventCert(String devicedId, String accountUid) {
        // Requests an event certificate for accountUid through the device-bound adapter and
        // returns only the certificate id from the reply.
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devicedId)) {
                return ResultBuilder.ofErrCode(9004, EventCertResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountUid)) {
                return ResultBuilder.ofErrCode(1025, EventCertResult.class);
            }
            ShortCertModel model = (ShortCertModel) ModelType.ShortCert.model();
            // The account goes into setAccount, not setAccountId as in the seal models.
            model.setAccount(accountUid);

            EventCertResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    EventCertResultBean.class);
            // Same failure path as the seal methods, but the reply is parsed as
            // EventCertResultBean and the error is rebuilt as an EventCertResult.
            if (0 != result.getErrCode()) {
                logger.error("addShortCert failed.");
                return ResultBuilder.ofResult(result, EventCertResult.class);
            }
            EventCertResult ret = new EventCertResult();
            ret.setCertId(result.getCertId());
            return ret;

        } catch (SdkException e) {
            return ResultBuilder.ofException(e, EventCertResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, EventCertResult.class);
        }
    }

    /**
     * 
     * 添加临时印章
     * 
     * @param devicedId 设备id
     * @param accountId 用户id
     * @param organizeTempType 模版类型
     * @param color 印章颜色
     * @param hText 印章文字
     * @param qText 印章文字
     * @param certId 证书id
     * @return 印章数据
     */
    @Deprecated
    @Override
    public AddSealResult addTemporarySeal(String devicedId, String accountId,
            OrganizeTemplateType organizeTempType, SealColor color, String hText, String qText,
            String certId) {
        // Temporary organization seal: like the template variant, but bound to a certificate. An
        // empty certId is rejected with code 2011 after the other four checks and before the model
        // is built.
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devicedId)) {
                return ResultBuilder.ofErrCode(9004, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (organizeTempType == null) {
                return ResultBuilder.ofErrCode(4002, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(certId)) {
                return ResultBuilder.ofErrCode(2011, AddSealResult.class);
            }
            // SealTempModel carries the same template fields as SealTemplateModel, plus certId.
            SealTempModel model = (SealTempModel) ModelType.SealTemp.model();
            model.setAccountId(accountId);
            model.setColor(color.color());
            model.setTemplateType(organizeTempType.template());
            model.setHText(hText);
            model.setQTest(qText);
            model.setCertId(certId);

            SealResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    SealResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            ret.setSealData(JsonHelper.toJson(result.getSealData()));
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }

    /**
     * 
     * 添加个人临时印章
     * 
     * @param devicedId 设备id
     * @param accountId 用户id
     * @param personType 模版
     * @param color 颜色
     * @param hText 印章文字
     * @param qText 印章文字
     * @param certId 证书id
     * @return 印章数据
     */
    @Deprecated
    @Override
    public AddSealResult addTemporarySeal(String devicedId, String accountId,
            PersonTemplateType personType, SealColor color, String hText, String qText,
            String certId) {
        // Personal temporary seal. It differs from the organization variant only in taking a
        // PersonTemplateType, and it still forwards hText and qText to the model.
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devicedId)) {
                return ResultBuilder.ofErrCode(9004, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (personType == null) {
                return ResultBuilder.ofErrCode(4002, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(certId)) {
                return ResultBuilder.ofErrCode(2011, AddSealResult.class);
            }
            SealTempModel model = (SealTempModel) ModelType.SealTemp.model();
            model.setAccountId(accountId);
            model.setColor(color.color());
            model.setTemplateType(personType.template());
            model.setHText(hText);
            model.setQTest(qText);
            model.setCertId(certId);

            SealResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    SealResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            ret.setSealData(JsonHelper.toJson(result.getSealData()));
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }

    /**
     * 
     * 添加临时印章
     * 
     * @param devicedId 设备id
     * @param accountId 账号id
     * @param graphicsBean 图片信息
     * @return 印章数据
     */
    @Deprecated
    @Override
    public AddSealResult addTempStamp(String devicedId, String accountId,
            GraphicsBean graphicsBean) {
        // No argument is checked here: devicedId, accountId and graphicsBean go into the request
        // as given, and any rejection shows up only through the reply's errCode or a caught
        // exception.
        try {
            // The TempStampCert constant supplies a TechAddTempStampModel, and the whole
            // GraphicsBean is stored in it through setParam.
            TechAddTempStampModel model = (TechAddTempStampModel) ModelType.TempStampCert.model();
            model.setParam(graphicsBean);
            model.setAccountId(accountId);
            SealResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    SealResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            ret.setSealData(JsonHelper.toJson(result.getSealData()));
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }

    /**
     * 添加临时文件印章
     * 
     * @param accountId 应用账户ID
     * @param devicedId 设备ID
     * @param imageB64 图片
     * @param color 颜色
     * @param certId 证书id
     * @return 印章数据
     */
    @Deprecated
    @Override
    public AddSealResult addFileSeal(String devicedId, String accountId, String imageB64,
            SealColor color, String certId) {
        // Temporary file seal: the same four checks as the plain file variant, plus a non-empty
        // certId. After the checks, the image is trimmed the same way.
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devicedId)) {
                return ResultBuilder.ofErrCode(9004, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(imageB64)) {
                return ResultBuilder.ofErrCode(3005, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(certId)) {
                return ResultBuilder.ofErrCode(2011, AddSealResult.class);
            }
            // The model comes from TempSealFile rather than SealFile, and it is this model class
            // that carries certId.
            SealTempFileModel model = (SealTempFileModel) ModelType.TempSealFile.model();
            model.setAccountId(accountId);
            model.setColor(color.color());
            model.setCertId(certId);
            // 去除图片的 data URL 头信息
            int headerIndex = imageB64.indexOf(',');
            if (-1 != headerIndex) {
                imageB64 = imageB64.substring(headerIndex + 1);
            }
            model.setImageB64(imageB64);

            SealResultBean result = JsonHelper.fromJson(ModelAdapter.getInstance().request(devicedId, model),
                    SealResultBean.class);
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            ret.setSealData(JsonHelper.toJson(result.getSealData()));
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }

    /**
     * 添加临时文件印章
     * 
     * @param devicedId 设备ID
     * @param imageB64 图片
     * @param color 颜色
     * @param certId 证书id
     * @return 印章数据
     */
    @Deprecated
    @Override
    public AddSealResult addFileSeal(String devicedId, String imageB64, SealColor color,
            String certId) {
        // Passes devicedId twice, so the device id also serves as the account id. An empty value
        // therefore fails at the device-id check of the five-argument overload, before the account
        // check is reached.
        return addFileSeal(devicedId, devicedId, imageB64, color, certId);
    }

    /**
     * Current personal-template method. It takes no device id and sends a SealTemplateImgModel
     * through TechAdapter, whose reply is parsed as ImgSealResultBean.
     */
    @Override
    public AddSealResult addTemplateSeal(String accountId, PersonTemplateType personType,
            SealColor color) {
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (personType == null) {
                return ResultBuilder.ofErrCode(4002, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            // The SealTempImg constant must yield a SealTemplateImgModel, and the same model class
            // serves both personal and organization templates.
            SealTemplateImgModel model = (SealTemplateImgModel) ModelType.SealTempImg.model();
            model.setAccountId(accountId);
            model.setColor(color.color());
            model.setTemplateType(personType.template());

            ImgSealResultBean result = JsonHelper.fromJson(TechAdapter.getInstance().request(model),
                    ImgSealResultBean.class);
            // On a nonzero code the ImgSealResultBean is passed to ofResult, the same way the
            // deprecated methods pass their SealResultBean.
            if (0 != result.getErrCode()) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            AddSealResult ret = new AddSealResult();
            // Success returns imgBase64 as it is, with no JSON encoding, unlike the deprecated
            // methods, which serialize a seal-data object.
            ret.setSealData(result.getImgBase64());
            return ret;

        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }

    /**
     * Organization-template counterpart of the method above. It adds hText and qText, which are
     * passed through without checks.
     */
    @Override
    public AddSealResult addTemplateSeal(String accountId, OrganizeTemplateType organizeTempType,
            SealColor color, String hText, String qText) {
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountId)) {
                return ResultBuilder.ofErrCode(1025, AddSealResult.class);
            }
            if (organizeTempType == null) {
                return ResultBuilder.ofErrCode(4002, AddSealResult.class);
            }
            if (color == null) {
                return ResultBuilder.ofErrCode(9005, AddSealResult.class);
            }
            SealTemplateImgModel model = (SealTemplateImgModel) ModelType.SealTempImg.model();
            model.setAccountId(accountId);
            model.setColor(color.color());
            model.setTemplateType(organizeTempType.template());
            model.setHText(hText);
            model.setQTest(qText);

            ImgSealResultBean result = JsonHelper.fromJson(TechAdapter.getInstance().request(model),
                    ImgSealResultBean.class);
            if (result.getErrCode() != 0) {
                logger.error("create seal failed.");
                return ResultBuilder.ofResult(result, AddSealResult.class);
            }
            // The returned sealData holds the image Base64 string from the reply.
            AddSealResult ret = new AddSealResult();
            ret.setSealData(result.getImgBase64());
            return ret;
        } catch (SdkException e) {
            return ResultBuilder.ofException(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultBuilder.ofUnexpected(e, AddSealResult.class);
        }
    }
}
