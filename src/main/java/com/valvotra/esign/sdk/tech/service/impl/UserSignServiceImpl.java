/*
 * Signs PDF documents for an account and stores evidence guide data for a signing service. Every
 * single-file entry point reads the file's bytes and wraps them in a SignPDFDocBean. It then
 * validates the parameters through the inherited validateSignParams and passes the chain signFile
 * → signFileWithCode → signFileWithCodeAndMobile to signFileDigest, adding a verification code and
 * mobile number where the variant needs them. The multi-file entry points check the batch and sign
 * its entries one by one, sharing one SignContext, so that a verification code is consumed once
 * and a wrong code stops the batch. saveEvidenceGuideInfo optionally uploads a licence photo to
 * the ALI object store before sending the evidence model through ServiceAdapter.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.AccountInfoBean;
import com.valvotra.esign.sdk.tech.bean.EvidenceGuideInfoBean;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFDocBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFFileBean;
import com.valvotra.esign.sdk.tech.bean.SignParamBean;
import com.valvotra.esign.sdk.tech.bean.result.CodeMultiSignResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.bean.result.GetAccountInfoResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.bean.output.EventFileAuthResultBean;
import com.valvotra.esign.sdk.tech.impl.bean.output.SealBean;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.impl.model.EvidenceGuideModel;
import com.valvotra.esign.sdk.tech.impl.model.GetFileSystemUrlModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.service.AccountService;
import com.valvotra.esign.sdk.tech.service.UserSignService;
import com.valvotra.esign.sdk.tech.service.factory.AccountServiceFactory;
import com.valvotra.tech.sdk.adapter.ServiceAdapter;
import com.valvotra.tech.sdk.oss.OssFileProvider;
import com.valvotra.tech.sdk.oss.OssServerType;
import com.valvotra.tgtext.util.XmlHelper;

import esign.utils.Base64Helper;
import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.asserts.Asserts;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorCodes;
import esign.utils.exception.SdkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b>功能说明:实现签章api</b>
 */
public class UserSignServiceImpl extends BaseSignService implements UserSignService {

    private static final Logger log = LoggerFactory.getLogger(UserSignServiceImpl.class);

    /**
     * Only this entry point accepts sealData as a whole JSON seal and extracts its image. Any
     * exception raised while doing so becomes error 1037. When sealData is empty, the caller's
     * position and type are replaced, so whatever was passed in is ignored.
     */
    @Override
    public FileDigestSignResult localSignPDF(String accountId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType) {

        // A null file returns 2008 at once, before the defaults are applied or the bytes are read.
        if (file == null) {
            return ResultBuilder.build(2008, FileDigestSignResult.class);
        }
        // 若签章内容为空，则使用默认签章位置和签章类型签章
        if (StringHelper.isEmpty(sealData)) {
            signPos = createDefaultPosBean();
            signType = DEFAULT_SIGN_TYPE;
        } else if (sealData.startsWith("{")) {
            // sealData为完整json格式时，从中提取印章图片数据
            try {
                sealData = this.extractSealImageData(sealData);
            } catch (Exception e) {
                log.error("parse old sealData error.", e);
                return ResultBuilder.build(1037, FileDigestSignResult.class);
            }
        }
        byte[] srcData = null;
        // Reading the bytes can fail with SdkException; its code and message are returned in the
        // result rather than thrown.
        try {
            srcData = file.getBytes();
        } catch (SdkException e) {
            return ResultBuilder.build(e.getCode(), e.getMessage(), true,
                    FileDigestSignResult.class);
        }

        SignPDFDocBean fileBean =
                new SignPDFDocBean(srcData, file.getFileName(), file.getOwnerPassword(), file.getDstPdfFile());
        fileBean.setShowImage(file.isShowImage());


        // Validation runs after the defaults are applied, so an empty sealData is checked against
        // the default position and type. Any non-zero code is returned unchanged.
        int errCode = super.validateSignParams(fileBean, signType, signPos, accountId);
        if (0 != errCode) {
            return ResultBuilder.build(errCode, FileDigestSignResult.class);
        }

        return signFile(fileBean, signPos, signType, sealData, accountId);
    }

    /**
     * Differs from localSignPDF in two ways: it marks the document as simple, and it passes
     * JSON-style sealData on as it is instead of extracting the image.
     */
    @Override
    public FileDigestSignResult simpleLocalSignPDF(String accountId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType) {

        if (file == null) {
            return ResultBuilder.build(2008, FileDigestSignResult.class);
        }

        if (StringHelper.isEmpty(sealData)) {
            signPos = this.createDefaultPosBean();
            signType = DEFAULT_SIGN_TYPE;
        }

        byte[] srcData = null;
        try {
            srcData = file.getBytes();
        } catch (SdkException e) {
            return ResultBuilder.build(e.getCode(), e.getMessage(), true,
                    FileDigestSignResult.class);
        }

        SignPDFDocBean fileBean =
                new SignPDFDocBean(srcData, file.getFileName(), file.getOwnerPassword(), file.getDstPdfFile());
        fileBean.setSimple(true);
        fileBean.setShowImage(file.isShowImage());
        int errCode = validateSignParams(fileBean, signType, signPos, accountId);
        if (0 != errCode) {
            return ResultBuilder.build(errCode, FileDigestSignResult.class);
        }

        return signFile(fileBean, signPos, signType, sealData, accountId);
    }

    /**
     * Same flow as the plain variant, but the verification code goes both to validation and to
     * signing. JSON sealData is not unwrapped here.
     */
    @Override
    public FileDigestSignResult localSafeSignPDF(String accountId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType, String code) {

        if (file == null) {
            return ResultBuilder.build(2008, FileDigestSignResult.class);
        }

        if (StringHelper.isEmpty(sealData)) {
            signPos = this.createDefaultPosBean();
            signType = DEFAULT_SIGN_TYPE;
        }

        byte[] srcData = null;
        try {
            srcData = file.getBytes();
        } catch (SdkException e) {
            return ResultBuilder.build(e.getCode(), e.getMessage(), true,
                    FileDigestSignResult.class);
        }

        SignPDFDocBean fileBean =
                new SignPDFDocBean(srcData, file.getFileName(), file.getOwnerPassword(), file.getDstPdfFile());
        fileBean.setShowImage(file.isShowImage());
        int errCode = super.validateSignParams(fileBean, signType, signPos, accountId, code);
        if (0 != errCode) {
            return ResultBuilder.build(errCode, FileDigestSignResult.class);
        }
        return signFileWithCode(fileBean, signPos, signType, sealData, accountId, code);
    }


    /**
     * The parameters arrive as (mobile, code) but are passed to validation as (code, mobile) and
     * to signing as (code, mobile).
     */
    @Override
    public FileDigestSignResult localSafeSignPDF3rd(String accountId, String sealData, AbstractSignPdfBean file,
            PosBean signPos, SignType signType, String mobile, String code) {
        if (file == null) {
            return ResultBuilder.build(2008, FileDigestSignResult.class);
        }

        if (StringHelper.isEmpty(sealData)) {
            signPos = this.createDefaultPosBean();
            signType = DEFAULT_SIGN_TYPE;
        }

        byte[] srcData = null;
        try {
            srcData = file.getBytes();
        } catch (SdkException e) {
            return ResultBuilder.build(e.getCode(), e.getMessage(), true,
                    FileDigestSignResult.class);
        }

        SignPDFDocBean fileBean =
                new SignPDFDocBean(srcData, file.getFileName(), file.getOwnerPassword(), file.getDstPdfFile());
        fileBean.setShowImage(file.isShowImage());
        int errCode = super.validateSignParams(fileBean, signType, signPos, accountId, code, mobile);
        if (0 != errCode) {
            return ResultBuilder.build(errCode, FileDigestSignResult.class);
        }
        return signFileWithCodeAndMobile(fileBean, signPos, signType, sealData, accountId, code, mobile);
    }

    @Override
    public CodeMultiSignResult localSafeMultiSignPDF(String accountId, List<SignParamBean> signParams,
            String sealData, String code) {
        // Passing a null mobile selects the code-only path in the shared batch logic.
        return multiSignPDF(accountId, signParams, sealData, null, code);
    }

    @Override
    public CodeMultiSignResult localSafeMultiSignPDF3rd(String accountId, List<SignParamBean> signParams,
            String sealData, String mobile, String code) {
        // The mobile number is required only for this variant; an empty one returns 1021 before
        // any batch check runs.
        if (StringHelper.isEmpty(mobile)) {
            return ResultBuilder.build(1021, CodeMultiSignResult.class);
        }
        return multiSignPDF(accountId, signParams, sealData, mobile, code);
    }

    /**
     * SdkException failures keep their own error codes, while any other exception is reported as
     * an unknown error. Both are logged and returned, never thrown.
     */
    @Override
    public Result saveEvidenceGuideInfo(String signServiceId, EvidenceGuideInfoBean evidenceInfo) {
        try {
            if (StringHelper.isEmpty(signServiceId)) {
                throw ErrorCodes.SIGN_SERVICE_ID_EMPTY.exception();
            }
            // Passes as soon as any one evidence field is set, so a call with only a login IP
            // proceeds.
            validateEvidenceInfo(evidenceInfo);
            // The model comes from ModelType and is filled field by field; dataType 0 is set for
            // every call made from here.
            EvidenceGuideModel guideModel = (EvidenceGuideModel) ModelType.EvidenceGuide.model();
            guideModel.setDataType(0);
            guideModel.setSignServiceId(signServiceId);
            EvidenceGuideModel.WitnessGuide witnessGuide = new EvidenceGuideModel.WitnessGuide();
            witnessGuide.setAutonymDate(evidenceInfo.getAuthDate());
            witnessGuide.setLoginDate(evidenceInfo.getLoginDate());
            witnessGuide.setLoginIP(evidenceInfo.getLoginIP());
            witnessGuide.setSignIPList(evidenceInfo.getSignIPList());
            // 处理营业执照文件
            if (!StringHelper.isEmpty(evidenceInfo.getLicensePhoto())) {
                // The upload has three steps: request an upload URL, push the photo to the ALI
                // store, then keep the returned file key. If either step fails, the save returns
                // early and the model is never sent.
                EventFileAuthResultBean eventFileAuthResultBean =
                        this.requestUploadUrl(evidenceInfo.getLicensePhoto());
                if (0 != eventFileAuthResultBean.getErrCode()) {
                    return ResultBuilder.build(eventFileAuthResultBean, Result.class);
                }
                OssFileProvider ossProvider = OssServerType.ALI.getProvider();
                int errCode = ossProvider.upload(eventFileAuthResultBean.getUrl(), evidenceInfo.getLicensePhoto());
                if (0 != errCode) {
                    log.error("sdk file dirTransmit fail . errCode:{}", errCode);
                    return ResultBuilder.build(ErrorCodes.FILE_UPLOAD_FAILED, Result.class);
                }
                // The same file key is recorded on both the witness guide and the model.
                witnessGuide.setCbm(eventFileAuthResultBean.getFileKey());
                guideModel.setFileKey(eventFileAuthResultBean.getFileKey());
            }
            guideModel.setWitnessGuide(witnessGuide);
            // The service reply is mapped to Result; a non-zero errCode is logged and rebuilt into
            // a new Result before it is returned.
            JsonObject resultJson = ServiceAdapter.instance().send(guideModel);
            Result result = JsonHelper.toBean(resultJson, Result.class);
            if (0 != result.getErrCode()) {
                log.error("save evidence guide info failed.errCode:{},errMsg:{}.", result.getErrCode(),
                        result.getMsg());
                return ResultBuilder.build(result, Result.class);
            }
            return result;
        } catch (SdkException e) {
            log.error("save evidence guide info fail.", e);
            return ResultBuilder.build(e, Result.class);
        } catch (Exception e) {
            log.error("save evidence guide info fail.", e);
            return ResultBuilder.buildUnknown(e, Result.class);
        }
    }

    /**
     * 安全签-基于手机签
     * 
     * @param fileBean
     *          文件对象
     * @param signPos
     *          签章位置对象
     * @param signType
     *          签章类型
     * @param sealData
     *          印章数据
     * @param userId
     *          用户标识
     * @param singCode
     *          短信验证码
     * @param mobile
     *          移动电话
     * @return 返回结果 {@link FileDigestSignResult}
     */
    private FileDigestSignResult signFileWithCodeAndMobile(SignPDFDocBean fileBean, PosBean signPos,
            SignType signType, String sealData, String userId, String singCode, String mobile) {
        // The account lookup is made only when the position asks for a QR-code signature; QR
        // signing then applies only if the account is personal. signPos is dereferenced without a
        // null check here.
        boolean qrcodeSign = false;
        if (signPos.isQrcodeSign()) {
            qrcodeSign = isPersonalAccount(userId);
        }
        // No SignContext is passed because a single file needs no shared verification state.
        return signFileDigest(fileBean, signPos, signType, sealData, userId, singCode, null, mobile, null,
                qrcodeSign);
    }

    /**
     * 签署文件
     * 
     * @param fileBean
     *          文件对象
     * @param signPos
     *          签章位置对象
     * @param signType
     *          签章类型
     * @param imageData 印章数据
     * @param userId
     *          用户标识
     * @return 返回结果 {@link FileDigestSignResult}
     */

    private FileDigestSignResult signFile(SignPDFDocBean fileBean, PosBean signPos, SignType signType,
            String imageData, String userId) {

        // Signs without a verification code.
        return signFileWithCode(fileBean, signPos, signType, imageData, userId, null);
    }

    private FileDigestSignResult signFileWithCode(SignPDFDocBean fileBean, PosBean signPos, SignType signType,
            String imageData, String userId, String vCode) {

        // Adds a null mobile so that all single-file paths end in the same method.
        return signFileWithCodeAndMobile(fileBean, signPos, signType, imageData, userId, vCode, null);
    }

    /**
     * 申请文件上传地址。
     * 
     * @param pictureInfo
     * @return EventFileAuthResultBean
     * @throws SdkException
     */
    private EventFileAuthResultBean requestUploadUrl(String pictureInfo) throws SdkException {
        // The MD5 is computed over the picture string and must not be empty; otherwise
        // FILE_MD5_FAILED is thrown.
        GetFileSystemUrlModel getFileUrlModel = (GetFileSystemUrlModel) ModelType.GetFileSystemUrl.model();
        String md5 = com.valvotra.tech.sdk.utils.DigestHelper.md5(pictureInfo);
        Asserts.notEmpty(md5, ErrorCodes.FILE_MD5_FAILED.exception());
        getFileUrlModel.setAgentType(OssServerType.ALI);
        getFileUrlModel.setMd5(md5);
        getFileUrlModel.setContentType(ContentType.APPLICATION_OCTET_STREAM.getMimeType());
        // The file name ends with a random int, which can be negative, giving for example
        // "eventCertUserContent-42".
        getFileUrlModel
                .setFileName("eventCertUserContent" + new Random().nextInt());
        JsonObject getFileUrlResult = ServiceAdapter.instance().send(getFileUrlModel);
        return JsonHelper.toBean(getFileUrlResult, EventFileAuthResultBean.class);
    }

    /**
     * Throws PARAM_INVALID for null input. It returns at the first non-empty value among auth
     * date, licence photo, login date and login IP. Only when all four are empty must the sign IP
     * list have at least one entry. For example, all four empty and an empty IP list throws, while
     * all four empty and one IP passes.
     */
    private void validateEvidenceInfo(EvidenceGuideInfoBean evidenceGuide) throws SdkException {
        if (evidenceGuide == null) {
            throw ErrorCodes.PARAM_INVALID.exception();
        }
        if (!StringHelper.isEmpty(evidenceGuide.getAuthDate())) {
            return;
        }
        if (!StringHelper.isEmpty(evidenceGuide.getLicensePhoto())) {
            return;
        }
        if (!StringHelper.isEmpty(evidenceGuide.getLoginDate())) {
            return;
        }
        if (!StringHelper.isEmpty(evidenceGuide.getLoginIP())) {
            return;
        }
        if (null == evidenceGuide.getSignIPList() || evidenceGuide.getSignIPList().size() <= 0) {
            throw ErrorCodes.PARAM_INVALID.exception();
        }
    }

    /**
     * The checks run in a fixed order: empty accountId gives 1025, empty code gives 2008, more
     * than 50 entries gives SIGN_FILE_LIMIT_EXCEEDED, and a null or empty list gives
     * SIGN_FILE_EMPTY. A list of 50 is accepted and a list of 51 is rejected.
     */
    private CodeMultiSignResult multiSignPDF(String accountId, List<SignParamBean> list, String sealData,
            String mobile, String code) {
        if (StringHelper.isEmpty(accountId)) {
            return ResultBuilder.build(1025, CodeMultiSignResult.class);
        }
        if (StringHelper.isEmpty(code)) {
            return ResultBuilder.build(2008, CodeMultiSignResult.class);
        }
        if (list != null && list.size() > 0) {
            if (list.size() > 50) {
                return ResultBuilder.build(ErrorCodes.SIGN_FILE_LIMIT_EXCEEDED, CodeMultiSignResult.class);
            }
            return signBatch(accountId, list, sealData, mobile, code);
        }
        return ResultBuilder.build(ErrorCodes.SIGN_FILE_EMPTY, CodeMultiSignResult.class);
    }

    /**
     * Collects per-file results into success and fail lists; only a wrong verification code makes
     * the whole batch fail.
     */
    private CodeMultiSignResult signBatch(String accountId, List<SignParamBean> signParams, String sealData,
            String mobile, String code) {

        CodeMultiSignResult codeMultiSignResult = new CodeMultiSignResult();
        List<FileDigestSignResult> successList = new ArrayList<FileDigestSignResult>();
        List<FileDigestSignResult> failList = new ArrayList<FileDigestSignResult>();

        // One context for the whole loop lets each entry see whether an earlier entry already
        // verified the code.
        SignContext signContext = new SignContext();

        for (SignParamBean signParam : signParams) {
            FileDigestSignResult signFileResult =
                    signBatchItem(accountId, signParam, sealData, mobile, code, signContext);
            // Paths are copied onto failed results too; an entry with no file bean gets none.
            if (signParam.getFileBean() != null) {
                signFileResult.setFilePath(signParam.getFileBean().getSrcPdfFile());
                signFileResult.setDstFilePath(signParam.getFileBean().getDstPdfFile());
            }
            // After the first success, mobile and code are cleared, so later entries are signed
            // without them and the code is not submitted again.
            if (0 == signFileResult.getErrCode()) {
                mobile = null;
                code = null;
                // The stream is dropped from each successful result before it is stored.
                signFileResult.setStream(null);
                successList.add(signFileResult);
            } else {
                // 已校验验证码但验证码有误时，终止签署
                if (signContext.getCodeVerify()) {
                    // A correct code that still failed signing also clears mobile and code, and
                    // the loop continues.
                    if (signContext.isCodeRight()) {
                        mobile = null;
                        code = null;
                        failList.add(signFileResult);
                    } else {
                        codeMultiSignResult.setErrCode(signFileResult.getErrCode());
                        codeMultiSignResult.setMsg(signFileResult.getMsg());
                        codeMultiSignResult.setErrShow(signFileResult.isErrShow());
                        return codeMultiSignResult;
                    }
                } else {
                    // When no code check took place, the failure is recorded and the code is kept
                    // for the next entry.
                    failList.add(signFileResult);
                }
            }
        }
        codeMultiSignResult.setFailList(failList);
        codeMultiSignResult.setSuccessList(successList);
        return codeMultiSignResult;
    }

    private FileDigestSignResult signBatchItem(String accountId, SignParamBean signParam, String sealData,
            String mobile, String code, SignContext signContext) {
        // An entry without a file bean fails on its own and does not touch the shared context.
        if (null == signParam.getFileBean()) {
            return ResultBuilder.build(ErrorCodes.SIGN_FILE_EMPTY, FileDigestSignResult.class);
        }
        SignPDFFileBean fileBean = signParam.getFileBean();
        // This constructor takes file paths, not bytes, in the order source path, destination
        // path, name, password.
        SignPDFDocBean fileParam = new SignPDFDocBean(fileBean.getSrcPdfFile(), fileBean.getDstPdfFile(),
                fileBean.getFileName(), fileBean.getOwnerPassword());
        fileParam.setShowImage(fileBean.isShowImage());

        SignType signType = signParam.getSignType();
        PosBean posBean = signParam.getSignPos();

        if (StringHelper.isEmpty(sealData)) {
            posBean = this.createDefaultPosBean();
            signType = DEFAULT_SIGN_TYPE;
        }
        boolean qrcodeSign = false;
        // posBean can be null here, unlike in the single-file path, so it is checked before the QR
        // flag is read.
        if (posBean != null && posBean.isQrcodeSign()) {
            qrcodeSign = isPersonalAccount(accountId);
        }
        // Without seal data the default position and type are used, as in single-file signing. The
        // SignContext is shared by every entry of the batch and records whether and how the code
        // was verified.
        return signFileDigest(fileParam, posBean, signType, sealData, accountId,
                code, null, mobile, signContext, qrcodeSign);
    }

    /**
     * 查询账户类型是否是个人
     * */
    private boolean isPersonalAccount(String accountId) {
        // Returns true only when the lookup succeeds with errCode 0 and the account has person
        // data; a failed lookup yields false rather than an error.
        AccountService accountService = AccountServiceFactory.instance();
        GetAccountInfoResult accountInfoResult = accountService.getAccountInfo(accountId);
        boolean personalFlag = false;
        if (accountInfoResult != null && 0 == accountInfoResult.getErrCode()) {
            AccountInfoBean accountInfoBean = accountInfoResult.getAccountBean();
            if (accountInfoBean != null && null != accountInfoBean.getPerson()) {
                personalFlag = true;
            }
        }
        return personalFlag;
    }

    /**
     * 
     * 从原来的印章sealData中提取出签章图片
     * 
     * @param sealData
     * @return String
     * @throws Exception
     */
    private String extractSealImageData(String sealData) throws Exception {
        // The JSON's data field is Base64-decoded and read as UTF-8 XML. The text of root →
        // SealInfo → PictrueInfo → data is returned. Any exception thrown along the way propagates
        // to localSignPDF, which maps it to 1037.
        Gson gson = new Gson();
        SealBean bean = gson.fromJson(sealData, SealBean.class);
        Document document = XmlHelper.parse(new String(Base64Helper.decode(bean.getData()), "UTF8"));
        Element root = document.getDocumentElement();
        Element sealInfoEl = XmlHelper.getChild(root, "SealInfo");
        Element pictrueInfo = XmlHelper.getChild(sealInfoEl, "PictrueInfo");
        Element data = XmlHelper.getChild(pictrueInfo, "data");
        return data.getTextContent();
    }

}
