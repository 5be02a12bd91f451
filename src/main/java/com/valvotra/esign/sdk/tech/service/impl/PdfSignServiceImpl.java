/*
 * Signs a PDF, given either as a file path or as bytes, by having a remote service sign the
 * document hash and then recording a sign log for that signature. signFileDigest drives the
 * process. It validates the parameters, optionally stamps an image onto the byte stream, opens a
 * PdfSigner, checks the seal and converts it to PNG, and fills a SignContext. It then calls doSign
 * and finally either writes the result to the destination or returns the bytes. doSign creates a
 * sign detail on the server and builds a HashSignCallback that PdfSigner calls back with the hash.
 * After signing it saves the sign log. The validation helpers return integer error codes, where 0
 * means pass. SignContext carries code-verification state, the log reference and the service id
 * between the steps.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.valvotra.esign.sdk.tech.bean.PosBean;
import com.valvotra.esign.sdk.tech.bean.SignLogRefsBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFDocBean;
import com.valvotra.esign.sdk.tech.bean.result.CreateSignDetailResult;
import com.valvotra.esign.sdk.tech.bean.result.CreateSignLogResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.bean.output.SignLogResult;
import com.valvotra.esign.sdk.tech.impl.bean.output.SignResultBean;
import com.valvotra.esign.sdk.tech.impl.checker.ParametersValidator;
import com.valvotra.esign.sdk.tech.impl.constants.HashoriginType;
import com.valvotra.esign.sdk.tech.impl.constants.SignType;
import com.valvotra.esign.sdk.tech.impl.convertor.Convertor;
import com.valvotra.esign.sdk.tech.impl.model.CreateSignDetailModel;
import com.valvotra.esign.sdk.tech.impl.model.CreateSignLogModel;
import com.valvotra.esign.sdk.tech.impl.model.HashSignModel;
import com.valvotra.esign.sdk.tech.impl.model.HashSignModel3rdModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.impl.model.ShortHashSignFinishedNewModel;
import com.valvotra.esign.sdk.tech.impl.model.ShortHashSignModel;
import com.valvotra.esign.sdk.tech.impl.model.SignLogNewModel;
import com.valvotra.esign.sdk.tech.impl.model.SimpleHashSignModel;
import com.valvotra.esign.sdk.tech.impl.model.TsaModel;
import com.valvotra.esign.sdk.tech.service.InnnerServiceUtil;
import com.valvotra.esign.sdk.tech.v3.sign.ImageStamper;
import com.valvotra.esign.sdk.tech.v3.util.FileHelper;
import com.valvotra.esign.sdk.tech.v3.util.FileStreamUtil;
import com.valvotra.tech.sdk.adapter.ServiceAdapter;
import com.valvotra.tech.sdk.constants.TsaConstants;
import com.valvotra.tech.sdk.settings.SdkSettings;
import com.valvotra.tech.sdk.utils.ImageUtil;
import com.valvotra.tech.sdk.utils.QrCodeSealUtil;
import com.valvotra.tgpdfsign.sign.PdfSigner;
import com.valvotra.tgpdfsign.sign.SignPosition;

import esign.util.constant.DateFormatConstants;
import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.SdkErrors;
import esign.utils.exception.SdkException;
import esign.utils.httpclient.HttpConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the signing steps as protected methods, so subclasses can compose their own validation
 * before calling signFileDigest.
 */
public class PdfSignServiceImpl {

    /**
     * PdfSigner calls this handler with the document hash during signing. It sends one remote
     * request and keeps the signature, the signed hash and the log reference for doSign to read
     * once the signer returns.
     */
    protected class HashSignCallback implements PdfSigner.HashSignHandler {

        /**
         * A non-empty certId selects the ShortHashSign request, and mobile then has no effect.
         * Both are ignored in simple mode.
         */
        private String                    certId;
        private String                    mobile;

        private String                    digest;
        private String                    pendingDigest;
        private String                    signResult;
        private SignLogRefsBean           intendSignLogRef;
        /**
         * When true, every other field except signServiceId is ignored in choosing the request
         * model.
         */
        private boolean                   simpleMode    = false;
        /**
         * responded becomes true once any server reply has been parsed, even a rejection.
         * succeeded becomes true only for errCode 0. doSign copies both into SignContext.
         */
        private boolean                   responded     = false;
        private boolean                   succeeded     = false;
        private String                    signServiceId;

        /**
         * signServiceId is set on whichever request model is built, linking the hash signature to
         * the sign detail created in doSign.
         */
        public HashSignCallback(String certId, String mobile, String signServiceId){
            this.certId = certId;
            this.mobile = mobile;
            this.signServiceId = signServiceId;
        }

        /**
         * This leaves mobile and signServiceId null, so requests made through this constructor
         * carry no service id.
         */
        public HashSignCallback(String certId){
            this(certId, null, null);
        }

        @Override
        public int signHash(String accountId, String base64Hash) throws SdkException {
            return signHashWithCode(accountId, base64Hash, null);
        }

        @Override
        public int signHashWithCode(String userId, String base64Hash, String code) throws SdkException {

            JsonObject signResult;
            if (simpleMode) {
                SimpleHashSignModel model = (SimpleHashSignModel) ModelType.SimpleHashSign.model();
                model.setHash(base64Hash);
                model.setAccountId(userId);
                model.setType(HashoriginType.PDF);
                model.setSignServiceId(signServiceId);
                signResult = ServiceAdapter.getInstance().request(model);
            } else {
                if (StringHelper.isEmpty(certId)) {
                    if (StringHelper.isEmpty(mobile)) {
                        HashSignModel model = (HashSignModel) ModelType.HashSign.model();
                        model.setHash(base64Hash);
                        model.setAccountId(userId);
                        model.setType(HashoriginType.PDF);
                        model.setCode(code);
                        model.setSignServiceId(signServiceId);
                        signResult = ServiceAdapter.getInstance().request(model);
                    } else {
                        HashSignModel3rdModel model = (HashSignModel3rdModel) ModelType.HashSignModel3rd.model();
                        model.setHash(base64Hash);
                        model.setAccountId(userId);
                        model.setType(HashoriginType.PDF);
                        model.setCode(code);
                        model.setMobile(mobile);
                        model.setSignServiceId(signServiceId);
                        signResult = ServiceAdapter.getInstance().request(model);
                    }
                } else {
                    ShortHashSignModel model = (ShortHashSignModel) ModelType.ShortHashSign.model();
                    model.setHash(base64Hash);
                    model.setAccountId(userId);
                    model.setType(HashoriginType.PDF);
                    model.setCode(code);
                    model.setCertId(certId);
                    model.setSignServiceId(signServiceId);
                    signResult = ServiceAdapter.getInstance().request(model);
                }
            }

            // responded is set before errCode is checked, so a rejected code still counts as a
            // reply. If request itself throws, responded stays false.
            SignResultBean rlt = JsonHelper.fromJson(signResult, SignResultBean.class);
            responded = true;
            if (0 != rlt.getErrCode()) {
                LOG.error("sign hash faied.errCode:" + rlt.getErrCode() + " msg:" + rlt.getMsg());
                // The exception leaves through PdfSigner, so doSign sees it as a failure of
                // signByKey or signByPosition, and its finally block still runs.
                throw SdkErrors.fromCode(rlt.getErrCode(), rlt.getMsg());
            } else {
                succeeded = true;
            }

            // These are stored only after success, so after a failure getSignResult and getDigest
            // keep their earlier values (null on a fresh callback).
            this.signResult = rlt.getSignResult();
            this.intendSignLogRef = rlt.getIntendSignLogRef();

            // The hash that was actually signed is kept so saveSignLog can record it as the
            // document hash.
            this.digest = base64Hash;
            this.pendingDigest = null;

            // Success always returns 0. Every failure path throws instead.
            return 0;
        }

        @Override
        public String getSignResult() {
            return this.signResult;
        }

        /**
         * Returns null unless the reference exists and has a non-empty data id. A null result
         * makes saveSignLog omit the refs field.
         */
        @Override
        public String getSignLogRefs() {
            if (null == this.intendSignLogRef || StringHelper.isEmpty(this.intendSignLogRef.getDataId())) {
                return null;
            }
            return new Gson().toJson(this.intendSignLogRef);
        }

        public void setSimple(boolean simple) {
            this.simpleMode = simple;
        }

        public String getDigest() {
            return digest;
        }

        public boolean isResponded() {
            return responded;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        /**
         * Lets a caller override the outcome flag that doSign copies into SignContext.
         */
        public void setSucceeded(boolean succeeded) {
            this.succeeded = succeeded;
        }

    }

    /**
     * Per-signing state. When a caller passes the same instance to several signFileDigest calls,
     * the code-check result and the log reference from the first attempt that reached the server
     * carry over to later attempts.
     */
    protected class SignContext {

        /**
         * JSON form of the log reference. doSign keeps the first non-empty value and does not
         * overwrite it.
         */
        private String intendSignLogRef;
        /**
         * 是否已经验证过验证码
         */
        private boolean codeVerify = false;
        /**
         * 之前的验证码是否正确
         */
        private boolean codeRight = false;
        /**
         * 是否简单模式
         */
        private boolean simple;
        /**
         * 签署服务ID
         */
        private String signServiceId;
        /**
         * 是否个人证书
         */
        private boolean personal;
        /**
         * 文档字节
         */
        private byte[] pdfBytes;

        public String getIntendSignLogRef() {
            return intendSignLogRef;
        }

        public void setIntendSignLogRef(String intendSignLogRef) {
            this.intendSignLogRef = intendSignLogRef;
        }

        public boolean getCodeVerify() {
            return codeVerify;
        }

        public void setCodeVerify(boolean codeVerify) {
            this.codeVerify = codeVerify;
        }

        public boolean isCodeRight() {
            return codeRight;
        }

        public void setCodeRight(boolean codeRight) {
            this.codeRight = codeRight;
        }

        public boolean isSimple() {
            return simple;
        }

        public void setSimple(boolean simple) {
            this.simple = simple;
        }

        public String getSignServiceId() {
            return signServiceId;
        }

        public void setSignServiceId(String signServiceId) {
            this.signServiceId = signServiceId;
        }

        public boolean isPersonal() {
            return personal;
        }

        public void setPersonal(boolean personal) {
            this.personal = personal;
        }

        public byte[] getPdfBytes() {
            return pdfBytes;
        }

        public void setPdfBytes(byte[] pdfBytes) {
            this.pdfBytes = pdfBytes;
        }

    }

    private static final Logger   LOG              = LoggerFactory.getLogger(PdfSignServiceImpl.class);

    /**
     * Defaults used by createDefaultPosBean. DEFAULT_SEAL_WIDTH is also the width resolveSealWidth
     * returns when there is no seal image.
     */
    private static final float    DEFAULT_POS_X    = 5.0f;
    private static final float    DEFAULT_POS_Y    = 5.0f;
    private static final float    DEFAULT_SEAL_WIDTH = 2.0f;                                                      // 印章默认宽度
    /**
     * Upper bound for the automatic width only. An explicit width larger than this is kept as
     * given.
     */
    private static final float    MAX_SEAL_WIDTH   = 159.0f;                                                      // 印章图片最大宽度
    private static final String   DEFAULT_POS_PAGE = "1";
    private static final int      DEFAULT_POS_TYPE = 0;

    protected static final SignType DEFAULT_SIGN_TYPE = SignType.Single;

    /**
     * Name passed to PdfSigner.openStream whenever the document comes from bytes instead of a
     * file.
     */
    private static final String   STREAM_MODE      = "stream";

    private String                userId;

    protected String getUserId() {
        return userId;
    }

    /**
     * Appends each configured TSA server's key and then its value to the caller's list, so two
     * servers add four entries. The returned URL comes from TsaModel and does not depend on the
     * list. If the list is null, a local list is filled and then discarded.
     */
    protected String collectTsaUrls(List<String> tsas) throws SdkException {

        List<String> tmpTsas = (tsas == null) ? new ArrayList<String>() : tsas;

        ConcurrentHashMap<String, String> tsaServers = TsaConstants.getTsaServers();
        if (!(tsaServers == null || tsaServers.isEmpty())) {
            for (Map.Entry<String, String> tsa : tsaServers.entrySet()) {
                tmpTsas.add(tsa.getKey());
                tmpTsas.add(tsa.getValue());
            }
        }

        // The primary TSA URL comes from the model, while the list filled above is what doSign
        // passes to the signer as extra entries.
        TsaModel tsaModel = (TsaModel) ModelType.TsaServer.model();
        return tsaModel.getUrl();

    }

    /**
     * 调用完本地doSign后，会返回签名后的字节数组，如果需要写文件，调用saveSignedFile方法。
     */
    protected byte[] doSign(PdfSigner tgSigner, String userId, PosBean signpos, SignType signType, String docName,
            String code, String certId, String mobile, SignContext signContext,
            String seal, FileDigestSignResult result) throws SdkException {

        // The list must be created here and filled by collectTsaUrls, because the signer receives
        // this same list instance.
        List<String> tsas = new ArrayList<String>();
        String tsaUrl = collectTsaUrls(tsas);

        // 按 HTTP 配置设置签署器超时
        HttpConfig configure = ServiceAdapter.getInstance().getHttpConfig();
        // Gives the signer the same connect and read timeouts as requests made through
        // ServiceAdapter.
        tgSigner.setTimeout(configure.getConnectTimeout(), configure.getReadTimeout());

        // The sign detail must exist before signing, because its service id goes into every hash
        // request and the sign log. A result missing the id or the view URL is treated the same as
        // a non-zero errCode.
        CreateSignDetailResult signDetailResult = createSignDetail();
        if (0 != signDetailResult.getErrCode() || StringHelper.isEmpty(signDetailResult.getSignServiceId())
                || StringHelper.isEmpty(signDetailResult.getViewSignDetailUrl())) {

            LOG.error("create sign detail failed.errCode:" + signDetailResult.getErrCode() + " msg:"
                            + signDetailResult.getMsg());

            // Wraps the server's code and message in SdkException and raises it as SIGN_ERROR.
            SdkException aie = new SdkException();
            aie.setErrCode(signDetailResult.getErrCode());
            aie.setMsg(signDetailResult.getMsg());
            throw SdkErrors.SIGN_ERROR.exception(aie);

        }

        String primordialHash = null;
        // Only for contract-print details: hashes the unsigned bytes now so they can be compared
        // with finalHash. This relies on signFileDigest having set pdfBytes on the context.
        if(signDetailResult.isContractPring()) {
            primordialHash = sha256Base64(signContext.getPdfBytes());
        }

        // A new callback is made for each doSign. The simple flag comes from the document bean
        // through the context.
        HashSignCallback hashSignCallback = new HashSignCallback(certId, mobile, signDetailResult.getSignServiceId());
        hashSignCallback.setSimple(signContext.isSimple());

        // Builds the same string as buildDetailUrl: the view URL, then ?id=, then the service id.
        // For example, a service id of abc gives the view URL followed by ?id=abc.
        String detailUrl = MessageFormat.format("{0}?id={1}", signDetailResult.getViewSignDetailUrl(),
            signDetailResult.getSignServiceId());
        result.setSignDetailUrl(detailUrl);
        
        //二维码签章
        if(signpos.isQrcodeSign()) {
            try {
                seal = QrCodeSealUtil.generateQrCodeSeal(seal,detailUrl, signDetailResult.getSignServiceId(), signContext.personal);
                tgSigner.setSeal(seal);
            } catch (WriterException e) {
                LOG.error("generateQrCodeSeal error",e);
                throw SdkErrors.SIGN_ERROR.exception(e);
            } catch (IOException e) {
                LOG.error("generateQrCodeSeal error",e);
                throw SdkErrors.SIGN_ERROR.exception(e);
            }
        }
        
        //撤销印章
       if(signpos.isCacellingSign()) {
           seal = InnnerServiceUtil.getCacellingSeal();
           tgSigner.setSeal(seal);
        }

        int signResult;
        try {
            // Keyword signing passes the key and offsets straight to the signer. Every other type
            // builds a SignPosition that carries the page and the numeric sign type.
            if (signType.equals(SignType.Key)) {
                signResult = tgSigner.signByKey(signpos.getKey(), signpos.getPosX(),
                        signpos.getPosY(), userId, hashSignCallback, tsaUrl,
                        code, tsas, signpos.isAddSignTime(), signpos.getWidth(),buildDetailUrl(signDetailResult));
            } else {
                SignPosition signPosition = new SignPosition();
                signPosition.setPosX(signpos.getPosX());
                signPosition.setPosY(signpos.getPosY());
                signPosition.setPosPage(signpos.getPosPage());
                signPosition.setSignType(signType.val());
                signPosition.setAddSignTime(signpos.isAddSignTime());
                signPosition.setDetailUrl(buildDetailUrl(signDetailResult));
                signResult = tgSigner.signByPosition(signPosition, userId,
                        hashSignCallback, code, signpos.getWidth(), tsaUrl, tsas);
            }
        } finally {
            // This finally block runs even when signing throws, so a rejected code is still
            // recorded in the context. Only the first attempt that reached the server is recorded:
            // once codeVerify is true, later calls leave codeVerify and codeRight as they are. The
            // signer is closed by signFileDigest, which opened it.
            if (signContext != null) {
                if (!signContext.getCodeVerify()) {
                    signContext.setCodeVerify(hashSignCallback.isResponded());
                    signContext.setCodeRight(hashSignCallback.isSucceeded());
                }
                if (StringHelper.isEmpty(signContext.getIntendSignLogRef())) {
                    signContext.setIntendSignLogRef(hashSignCallback.getSignLogRefs());
                }
            }
        }

        // A non-zero return code from the signer, as opposed to an exception, is raised as
        // SIGN_ERROR carrying that code.
        if (signResult != 0) {
            throw SdkErrors.SIGN_ERROR.exception(signResult);
        }

        // Only short-certificate signing needs the finish call. If it fails, the document has
        // already been signed in memory, but no bytes are returned and no log is saved.
        if (!StringHelper.isEmpty(certId)) {
            // 标记短证书的整次签署已经完成。
            Result finishedResult = shortSignHashFinished(certId);
            if (0 != finishedResult.getErrCode()) {
                SdkException aie = new SdkException();
                aie.setErrCode(finishedResult.getErrCode());
                aie.setMsg(finishedResult.getMsg());
                throw SdkErrors.SIGN_ERROR.exception(aie);
            }
        }
        
        String finalHash = null;
        // Hashes the signed output, pairing it with the primordial hash taken before signing. Both
        // are null for details that are not contract-print.
        if (signDetailResult.isContractPring()) {
            finalHash = sha256Base64(tgSigner.getSignedBytes());
        }

        // The context's reference wins, so a retry logs the reference recorded on the first
        // attempt instead of one from this callback.
        String intendSignLogRef = signContext == null ? hashSignCallback.getSignLogRefs() : signContext.getIntendSignLogRef();

        LOG.debug("start save signlog, time={}", DateFormatConstants.TIME_FORMAT.format(new Date()));
        // The digest and signature come from the callback's last successful reply. The certificate
        // type is chosen in saveSignLog from whether certId is empty.
        SignLogResult saveSignLogResult = saveSignLog(userId, hashSignCallback.getDigest(),
                hashSignCallback.getSignResult(), docName, certId,
                signDetailResult.getSignServiceId(), intendSignLogRef, primordialHash, finalHash);
        if (0 != saveSignLogResult.getErrCode()) {
            throw SdkErrors.SAVE_SIGN_LOG_FAILED.exception(saveSignLogResult.getErrCode(),
                    saveSignLogResult.getMsg());
        }
        // Stored on the context so signFileDigest can copy the service id into the returned
        // result.
        signContext.setSignServiceId(signDetailResult.getSignServiceId());
        LOG.debug("end save signlog, time={}", DateFormatConstants.TIME_FORMAT.format(new Date()));
        LOG.debug("end sign local file, time={}", DateFormatConstants.TIME_FORMAT.format(new Date()));

        // 返回签名的字节数组
        return tgSigner.getSignedBytes();
    }

    /**
     * Builds the view URL followed by ?id= and the service id. The signer embeds this string in
     * the signature appearance data.
     */
    private String buildDetailUrl(CreateSignDetailResult signDetailResult) {
        StringBuilder builder = new StringBuilder();
        builder.append(signDetailResult.getViewSignDetailUrl()).append("?id=")
                .append(signDetailResult.getSignServiceId());
        return builder.toString();
    }

    /**
     * Sends one save-sign-log request and returns the parsed result without checking it. doSign
     * raises SAVE_SIGN_LOG_FAILED on a non-zero code.
     */
    protected SignLogResult saveSignLog(String userId, String base64Hash, String signature, String name,
            String certId, String signServiceId, String intendSignLogRefs, String primordialHash, String finalHash)
            throws SdkException {

        SignLogNewModel signlogModel = (SignLogNewModel) ModelType.SaveSignLogNew.model();
        signlogModel.setUrl(signlogModel.getUrl());

        signlogModel.setAccountId(userId);
        signlogModel.setDocHash(base64Hash);
        signlogModel.setSignInfo(signature);
        signlogModel.setDocName(name);

        // The third-party project id always comes from the global SDK settings, not from the
        // caller.
        signlogModel.setThirdProjectId(SdkSettings.getInstance().getProjectConfig().getProjectId());
        signlogModel.setCertId(certId);
        signlogModel.setSignServiceId(signServiceId);

        // "0" is used when there is no certId and "2" for short-certificate signing, matching the
        // model choice in HashSignCallback.
        signlogModel.setCertType(StringHelper.isEmpty(certId) ? "0" : "2");

        // An empty reference is left unset rather than sent as an empty string.
        if (!StringHelper.isEmpty(intendSignLogRefs)) {
            signlogModel.setSignLogRefs(intendSignLogRefs);
        }
        signlogModel.setPrimordialHash(primordialHash);
        signlogModel.setFinalHash(finalHash);

        return JsonHelper.fromJson(ServiceAdapter.getInstance().request(signlogModel), SignLogResult.class);

    }

    /**
     * Returns 2.0 when imgBase64 is null. Otherwise a positive input width is kept, and a zero or
     * negative one takes the image width capped at 159. For example, input 0 with a 300-pixel
     * image gives 159, input 0 with 100 gives 100, and input 50 gives 50.
     */
    protected float resolveSealWidth(String imgBase64, float inputSealWidth, float imgWidth) throws SdkException {

        if (null == imgBase64) {
            // 如果不存在盖章图片，直接显示默认宽度即可。
            return DEFAULT_SEAL_WIDTH;
        }

        float sealWidth = 0f;
        // 自适应缩放大小
        if (inputSealWidth <= 0) {
            if (MAX_SEAL_WIDTH > imgWidth) {
                sealWidth = imgWidth;
            } else {
                sealWidth = MAX_SEAL_WIDTH;
            }
        } else {
            sealWidth = inputSealWidth;
        }

        return sealWidth;

    }

    /**
     * An empty seal passes with 0 and leaves the width unchanged. Otherwise the seal is decoded
     * with the MIME decoder, which skips line breaks, and read as an image. A failed decode or
     * read, an empty result or any exception returns 1037. On success the method writes the
     * resolved width into signpos.
     */
    protected int checkSealImage(String seal, PosBean signpos) throws SdkException {

        if (!StringHelper.isEmpty(seal)) {
            BufferedImage image = null;
            try {
                byte[] imageBytes = Base64.getMimeDecoder().decode(seal);
                if (null == imageBytes || imageBytes.length <= 0) {
                    return 1037;
                }
                ByteArrayInputStream in = new ByteArrayInputStream(imageBytes);
                image = ImageIO.read(in);
                if (image == null) {
                    return 1037;
                }
                float imgWidth = 0;
                // Uses the longer side as the image width. A 120 by 200 image gives 200, which
                // becomes 159 when no width was set.
                if (image.getHeight() > image.getWidth()) {
                    imgWidth = image.getHeight();
                } else {
                    imgWidth = image.getWidth();
                }
                if (imgWidth <= 0) {
                    return 1037;
                } else {
                    signpos.setWidth(resolveSealWidth(seal, signpos.getWidth(), imgWidth));
                }

            } catch (Exception e) {
                LOG.error("invalid image.", e);
                return 1037;
            }
        }

        return 0;

    }


    /**
     * Converts any failure into a result object instead of throwing, so callers must check
     * errCode.
     */
    protected CreateSignLogResult createSignLog() {
        CreateSignLogResult rlt = null;
        try {
            CreateSignLogModel slm = (CreateSignLogModel) ModelType.CreateSignLog.model();
            rlt = JsonHelper.fromJson(ServiceAdapter.getInstance().request(slm),
                    CreateSignLogResult.class);
        } catch (SdkException aie) {
            rlt = ResultBuilder.fromException(aie, CreateSignLogResult.class);
        } catch (Exception e) {
            rlt = ResultBuilder.fromThrowable(e, CreateSignLogResult.class);
        }
        return rlt;
    }

    /**
     * Same error handling as createSignLog. doSign checks errCode together with the service id and
     * view URL.
     */
    protected CreateSignDetailResult createSignDetail() {
        CreateSignDetailResult rlt = null;
        try {
            CreateSignDetailModel sdm = (CreateSignDetailModel) ModelType.CreateSignDetail.model();
            rlt = JsonHelper.fromJson(ServiceAdapter.getInstance().request(sdm),
                    CreateSignDetailResult.class);
        } catch (SdkException aie) {
            rlt = ResultBuilder.fromException(aie, CreateSignDetailResult.class);
        } catch (Exception e) {
            rlt = ResultBuilder.fromThrowable(e, CreateSignDetailResult.class);
        }
        return rlt;
    }

    /**
     * Marks a short-certificate signing as finished. Failures come back as a Result with a
     * non-zero code instead of an exception.
     */
    protected Result shortSignHashFinished(String certId) {

        Result result = null;
        try {
            ShortHashSignFinishedNewModel finishedModel = (ShortHashSignFinishedNewModel) ModelType.ShortSignHashFinishedNew
                    .model();
            finishedModel.setCertId(certId);

            result = JsonHelper.fromJson(ServiceAdapter.getInstance().request(finishedModel),
                    Result.class);
        } catch (SdkException aie) {
            result = ResultBuilder.fromException(aie, Result.class);
        } catch (Exception e) {
            result = ResultBuilder.fromThrowable(e, Result.class);
        }

        return result;
    }

    /**
     * Checks run in order and the first failure wins. Keyword signing needs a key, and every other
     * type needs a page. Single signing also needs a page that parses as an int, so "2" passes and
     * "1-3" returns 1016. QR signing with Multi or Edges throws instead of returning a code.
     */
    protected int checkSignPos(PosBean posBean, SignType signType) throws SdkException {

        if (signType == SignType.Key && StringHelper.isEmpty(posBean.getKey())) {
            return 2003;
        }

        // 非关键字签署时需要指定页码
        if (signType != SignType.Key && StringHelper.isEmpty(posBean.getPosPage())) {
            return 1035;
        }

        if (signType.equals(SignType.Single)) {
            try {
                Integer.parseInt(posBean.getPosPage());
            } catch (Exception e) {
                LOG.error("single sign invalid pospage.posPage:" + posBean.getPosPage());
                return 1016;
            }
        }
        
        if(posBean.isQrcodeSign() &&(SignType.Multi.equals(signType) || SignType.Edges.equals(signType))) {
            LOG.error("signType:{} ",signType);
            throw SdkErrors.QRCODE_SIGN_TYPE_UNSUPPORTED.toException();
        }

        return 0;
    }

    /**
     * Null arguments return 2008 before anything else runs. After that, ParametersValidator runs,
     * and checkSignPos runs only if it passed.
     */
    protected int validateParams(SignPDFDocBean file, SignType signType,
                                 PosBean signPos) throws SdkException {

        if (file == null || signType == null || signPos == null) {
            return 2008;
        }

        int errCode;

        // 参数校验
        errCode = ParametersValidator.validator(file, signPos);
        if (errCode != 0) {
            return errCode;
        }

        // 校验签署位置信息
        errCode = checkSignPos(signPos, signType);
        if (errCode != 0) {
            return errCode;
        }

        return 0;
    }

    /**
     * Besides checking userId, this mutates signPos: the position type is set to 1 for keyword
     * signing and 0 otherwise. It returns 1025 for an empty userId without touching the type.
     */
    protected int checkUserIdAndPosType(SignPDFDocBean file, SignType signType,
                                        PosBean signPos, String userId) {
        if (StringHelper.isEmpty(userId)) {
            return 1025;
        }
        // 关键字签署时 pos_type=1，其他模式 pos_type=0
        if (SignType.Key.equals(signType)) {
            signPos.setPosType(1);
        } else {
            signPos.setPosType(0);
        }

        return 0;
    }

    /**
     * An empty code is rejected with 2008 before the user check runs.
     */
    protected int checkCodeAndUser(SignPDFDocBean file, SignType signType,
                                   PosBean signPos, String userId, String code) {

        if (StringHelper.isEmpty(code)) {
            return 2008;
        }

        return checkUserIdAndPosType(file, signType, signPos, userId);

    }

    /**
     * Checks in the order mobile (1021), then code, then user. Each step delegates to the next
     * check in the chain.
     */
    protected int checkMobileAndCode(SignPDFDocBean file, SignType signType,
                                     PosBean signPos, String userId,
                                     String code, String linkmanMobile) {

        if (StringHelper.isEmpty(linkmanMobile)) {
            return 1021;
        }

        return checkCodeAndUser(file, signType, signPos, userId, code);

    }

    /**
     * Only certId is checked. The other parameters do not affect the result.
     */
    protected int checkCertId(SignPDFDocBean file, SignType signType,
                              PosBean signPos, String certId) {
        int errCode = 0;
        if (StringHelper.isEmpty(certId)) {
            errCode = 2008;
        }
        return errCode;
    }

    /**
     * The error code depends on the mode: 9007 for bytes and 2005 for a file. It is raised only
     * when PdfSigner returns null.
     */
    protected PdfSigner openSigner(SignPDFDocBean file)
                                                                                          throws SdkException {

        PdfSigner signer = null;
        int errCode = 0;
        if (file.isStreamMode()) {
            signer = PdfSigner.openStream(STREAM_MODE, file.getStream(), file.getOwnerPassword());
            errCode = 9007;
        } else {
            signer = PdfSigner.openFile(file.getSrcFile(), file.getOwnerPassword());
            errCode = 2005;
        }

        if (signer == null) {
            throw Convertor.convertException(errCode);
        }

        return signer;
    }

    /**
     * The signer opened here reads the document bean's stream as it is at this moment, which is
     * why signFileDigest stamps the image first.
     */
    protected PdfSigner openSignerFromDocument(SignPDFDocBean file) throws SdkException {

        PdfSigner signer = null;
        int errCode = 0;
        if (file.isStreamMode()) {
            signer = PdfSigner.openStream(STREAM_MODE, file.getStream(), file.getOwnerPassword());
            errCode = 9007;
        } else {
            signer = PdfSigner.openFile(file.getSrcFile(), file.getOwnerPassword());
            errCode = 2005;
        }
        
        if (signer == null) {
            throw Convertor.convertException(errCode);
        }

        return signer;
    }

    /**
     * Page "1", type 0, position (5, 5) and width 2.0. checkSealImage may later replace the width.
     */
    protected PosBean createDefaultPosBean() {
        PosBean posBean = new PosBean();
        posBean.setPosPage(DEFAULT_POS_PAGE);
        posBean.setPosType(DEFAULT_POS_TYPE);
        posBean.setPosX(DEFAULT_POS_X);
        posBean.setPosY(DEFAULT_POS_Y);
        posBean.setWidth(DEFAULT_SEAL_WIDTH);
        return posBean;
    }

    /**
     * Never throws. Every failure becomes a FileDigestSignResult carrying an error code. The order
     * of steps matters: the image stamp rewrites the stream before the signer opens it, the seal
     * check sets the width before doSign reads it, and the signer is closed in finally on every
     * path.
     */
    protected FileDigestSignResult signFileDigest(SignPDFDocBean pdfDocBean,
                                                  PosBean posBean, SignType signType,
                                                  String seal, String userId,
                                                  String validCode, String certId,
                                                  String mobile,  SignContext signContext,boolean isPersonalCert) {
        
        FileDigestSignResult signResult = new FileDigestSignResult();
        PdfSigner tgSigner = null;
        
        try {

            // 参数校验
            int errCode = validateParams(pdfDocBean, signType, posBean);
            if (errCode != 0) {
                return ResultBuilder.fromErrCode(errCode, FileDigestSignResult.class);
            }
            
            // Must run before openSignerFromDocument, because it replaces the bean's stream with
            // the stamped document.
            addUpperRightImage(pdfDocBean);
            tgSigner = openSignerFromDocument(pdfDocBean);

            // 校验图片
            errCode = checkSealImage(seal, posBean);
            if (errCode != 0) {
                return ResultBuilder.fromErrCode(errCode, FileDigestSignResult.class);
            }
            // 转换图片
            String pngSeal = convertSealToPng(seal);
            tgSigner.setSeal(pngSeal);

            // A fresh context does not reach the caller, so code-check state from this attempt is
            // lost to later calls.
            if (signContext == null) {
                signContext = new SignContext();
            }

            // 签署上下文
            signContext.setSimple(pdfDocBean.isSimple());
            signContext.setPersonal(isPersonalCert);
            // Prefers the stream, which may already be stamped, and reads the source file only
            // when the stream is null or empty. The primordial hash is taken over these bytes.
            byte[] pdfBytes = pdfDocBean.getStream();
            if(pdfBytes == null || pdfBytes.length == 0) {
                pdfBytes = FileHelper.readBytes(pdfDocBean.getSrcFile());
            }
            signContext.setPdfBytes(pdfBytes);
            byte[] signedBytes = doSign(tgSigner, userId, posBean,
                    signType, pdfDocBean.getFileName(), validCode, certId,
                    mobile, signContext, pngSeal, signResult);
            // A null result from doSign becomes error 10000 instead of a success with no output.
            if (signedBytes == null) {
                return ResultBuilder.fromError(10000,
                        "Unkown system error: unkown seal type", true,
                        FileDigestSignResult.class);
            }

            String dstFile = pdfDocBean.getDstFile();
            // When a destination is given the result carries the file path, and otherwise it
            // carries the bytes. The two are never both set.
            if (!StringHelper.isEmpty(dstFile)) {
                File targetFile = saveSignedFile(dstFile,tgSigner);
                signResult.setDstFilePath(targetFile.getAbsolutePath());
            } else {
                signResult.setStream(signedBytes);
            }
            signResult.setSignServiceId(signContext.getSignServiceId());

            return signResult;
        } catch (SdkException aie) {
            // SdkException keeps its own code. Any other exception is reported as 10000 with its
            // message.
            return ResultBuilder.fromException(aie, FileDigestSignResult.class);
        } catch (Exception e) {
            LOG.error("sign pdf failed.", e);
            return ResultBuilder.fromError(10000,
                    e.getMessage(), true, FileDigestSignResult.class);
        } finally {
            if (tgSigner != null) {
                tgSigner.close();
            }
        }
    }

    /**
     * Decodes the seal, transforms it and re-encodes it as PNG base64. An empty input returns
     * null, and an IOException is wrapped in SdkException.
     */
    private String convertSealToPng(String sealBase64) throws SdkException {

        String pngBase64 = null;

        try {
            if (StringHelper.isEmpty(sealBase64)) {
                return null;
            }
            BufferedImage img = ImageUtil.fromBase64(sealBase64);
            img = ImageUtil.transform(img);
            pngBase64 = ImageUtil.toBase64(img, "png");
        } catch (IOException e) {
            throw new SdkException(e);
        }

        return pngBase64;
    }

    /**
     * Runs only when the bean asks for the image and the stream is non-empty, so file-mode
     * documents are left unchanged. The stream is written to a temporary file, stamped into a
     * second temporary file and read back into the bean. Both temporary files are deleted in
     * finally, whatever the outcome.
     */
    private void addUpperRightImage(SignPDFDocBean pdfDocBean) throws SdkException {

        if (!pdfDocBean.isShowImage()) {
            return;
        }

        File tempDstFile = null;
        File tempSrcFile = null;

        try {

            if (!ImageStamper.isEmpty(pdfDocBean.getStream())) {

                // The temporary files are created relative to the destination path, so they sit
                // next to the output.
                tempSrcFile = FileHelper.createTempFile("esign", ".pdf", pdfDocBean.getDstFile());
                tempDstFile = FileHelper.createTempFile("esign", ".pdf", pdfDocBean.getDstFile());
                FileStreamUtil.writeBytes(tempSrcFile, pdfDocBean.getStream());

                // 添加图片
                ImageStamper.addImage(tempSrcFile.getAbsolutePath(), pdfDocBean.getOwnerPassword().getBytes(),
                        tempDstFile.getAbsolutePath(), pdfDocBean.getImage(),
                        pdfDocBean.getImageShowWidth(), pdfDocBean.getImageShowHeight());

                pdfDocBean.setStream(FileStreamUtil.readBytes(tempDstFile));
            }

        } catch (Exception e) {
            LOG.error("add upper right image failed.", e);
            // Every stamping failure, including a missing owner password or image, is reported as
            // SIGN_ERROR without its cause.
            throw SdkErrors.SIGN_ERROR.toException();
        } finally {
            FileStreamUtil.delete(tempDstFile);
            FileStreamUtil.delete(tempSrcFile);
        }
    }

    /**
     * The destination counts as a directory if it ends with the separator or is an existing
     * directory. A directory must exist, and for a file the parent must exist. For a directory
     * like out/, a new file named esign plus a suffix and .pdf is created inside it. For
     * out/a.pdf, the out directory must exist.
     */
    private File saveSignedFile(String dstFile, PdfSigner tgSigner) throws SdkException {

        File targetFile = new File(dstFile);
        boolean isDir = dstFile.endsWith(File.separator) || targetFile.isDirectory();
        // getAbsoluteFile gives a bare name such as a.pdf a parent (the working directory), so the
        // parent check does not see null.
        if (!((isDir && targetFile.exists()) || (!isDir && targetFile.getAbsoluteFile().getParentFile().exists()))) {
            throw SdkErrors.DST_DIR_NOT_EXIST.toException();
        }

        try {
            targetFile = isDir ? FileHelper.createTempFileInDir("esign", ".pdf", targetFile) : targetFile;

            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
        } catch (IOException e) {
            throw SdkErrors.CREATE_DST_FILE_FAILED.toException();
        }

        // 写出签署后的文件
        boolean success = tgSigner.saveTo(targetFile.getAbsolutePath());
        if (!success) {
            throw Convertor.convertException(2006);
        }

        return targetFile;
    }

    /**
     * Returns the standard Base64 of the SHA-256 digest, which is 44 characters for its 32 bytes.
     * JCA algorithm names are case-insensitive, so the lowercase name resolves.
     */
    private String sha256Base64(byte[] data) throws SdkException {

        byte[] digestBytes;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("sha-256");
            sha256.update(data);
            digestBytes = sha256.digest();
        } catch (NoSuchAlgorithmException e) {
            LOG.error("digest failed.", e);
            throw SdkErrors.DIGEST_FAILED.exception(e);
        }

        return Base64.getEncoder().encodeToString(digestBytes);

    }

}
