/*
 * Creates event certificates through remote service requests and turns each service reply into an
 * EventCertResult that holds either a cert id or a failure. The two deprecated overloads send a
 * ShortCert model through ModelAdapter under a developer id. The model carries either an account
 * uid or a whole event. The current overload serializes the event to JSON and asks ServiceAdapter
 * for an upload URL keyed by that JSON's MD5. It then uploads the JSON and requests a certificate
 * for a digest of the event, passing the returned file key and the event content. Every public
 * method turns an SdkException or a non-zero service error code into a failed result instead of
 * throwing.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvotra.esign.sdk.tech.bean.AddUniteEventCertBean;
import com.valvotra.esign.sdk.tech.bean.EventBean;
import com.valvotra.esign.sdk.tech.bean.FileKeyBean;
import com.valvotra.esign.sdk.tech.bean.result.EventCertResult;
import com.valvotra.esign.sdk.tech.impl.bean.output.EventCertResultBean;
import com.valvotra.esign.sdk.tech.impl.bean.output.EventFileAuthResultBean;
import com.valvotra.esign.sdk.tech.impl.model.AddDigestEventCertModel;
import com.valvotra.esign.sdk.tech.impl.model.GetFileSystemUrlModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.impl.model.ShortCertModel;
import com.valvotra.esign.sdk.tech.service.EventCertService;
import com.valvotra.tech.sdk.adapter.ServiceAdapter;
import com.valvotra.tech.sdk.oss.OssServerType;
import com.valvotra.tech.sdk.utils.DigestHelper;

import esign.utils.JsonHelper;
import esign.utils.asserts.Assert;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorCodes;
import esign.utils.exception.SdkException;
import esign.utils.modeladapter.adapter.ModelAdapter;

import java.util.Random;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventCertServiceImpl implements EventCertService {

    private static final Logger logger = LoggerFactory.getLogger(EventCertServiceImpl.class);

    /**
     * devId is checked before accountUid, so a call with both empty fails with 9004, not 1025. The
     * reply is mapped to EventCertResultBean. Any non-zero errCode is copied into the failed
     * result by ResultBuilder, and only errCode 0 yields a result whose certId comes from the
     * reply.
     */
    @Override
    @Deprecated
    public EventCertResult addEventCert(String devId, String accountUid) {
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devId)) {
                return ResultBuilder.fail(9004, EventCertResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(accountUid)) {
                return ResultBuilder.fail(1025, EventCertResult.class);
            }
            // The model comes from the ModelType registry and is cast, so a ClassCastException
            // here would not be caught by the SdkException handler below.
            ShortCertModel shortCertModel = (ShortCertModel) ModelType.ShortCert.model();
            shortCertModel.setAccount(accountUid);
            JsonObject json = ModelAdapter.getInstance().request(devId, shortCertModel);
            EventCertResultBean eventCertResultBean = JsonHelper.fromJson(json, EventCertResultBean.class);
            if (0 != eventCertResultBean.getErrCode()) {
                logger.error("addShortCert failed. ErrorCode: " + eventCertResultBean.getErrCode());
                return ResultBuilder.fail(eventCertResultBean, EventCertResult.class);
            }
            EventCertResult result = new EventCertResult();
            result.setCertId(eventCertResultBean.getCertId());
            return result;
        } catch (SdkException e) {
            logger.error("create account event exception: ", e);
            return ResultBuilder.fail(e, EventCertResult.class);
        }
    }

    /**
     * This overload accepts between 1 and 2000 event objects. A null event or null object list
     * fails with 1025, and a size of 0 or 2001 fails with OBJECTS_OUT_OF_RANGE. The
     * single-argument overload, unlike this one, lets an empty or null list through.
     */
    @Override
    @Deprecated
    public EventCertResult addEventCert(String devId, EventBean event) {
        try {
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(devId)) {
                return ResultBuilder.fail(9004, EventCertResult.class);
            }
            if (event == null || null == event.getObjects()) {
                return ResultBuilder.fail(1025, EventCertResult.class);
            }

            if (event.getObjects().size() <= 0 || event.getObjects().size() > 2000) {
                return ResultBuilder.fail(ErrorCodes.OBJECTS_OUT_OF_RANGE, EventCertResult.class);
            }

            ShortCertModel shortCertModel = (ShortCertModel) ModelType.ShortCert.model();
            // The whole event is attached to the model and travels in this one request, not by a
            // separate upload.
            shortCertModel.setEvent(event);
            JsonObject json = ModelAdapter.getInstance().request(devId, shortCertModel);
            EventCertResultBean eventCertResultBean = JsonHelper.fromJson(json, EventCertResultBean.class);
            if (0 != eventCertResultBean.getErrCode()) {
                logger.error("addShortCert failed. ErrorCode: " + eventCertResultBean.getErrCode());
                return ResultBuilder.fail(eventCertResultBean, EventCertResult.class);
            }
            EventCertResult result = new EventCertResult();
            result.setCertId(eventCertResultBean.getCertId());
            return result;
        } catch (SdkException e) {
            logger.error("create account event exception: ", e);
            return ResultBuilder.fail(e, EventCertResult.class);
        }
    }

    /**
     * Checks run in this order: a null event (1025), then more than 2000 objects (a null list
     * passes), then empty content (2008). The remaining steps must stay in sequence because each
     * uses the output of the one before. The MD5 is sent when asking for the upload slot, the
     * upload goes to the URL that reply returns, and the certificate request uses that reply's
     * file key.
     */
    @Override
    public EventCertResult addEventCert(EventBean event) {
        try {
            if (event == null) {
                logger.error("eventBean is null.");
                return ResultBuilder.fail(1025, EventCertResult.class);
            }
            if (event.getObjects() != null && event.getObjects().size() > 2000) {
                logger.error("objects length out of 2000.");
                return ResultBuilder.fail(ErrorCodes.OBJECTS_OUT_OF_RANGE, EventCertResult.class);
            }
            if (com.valvotra.tgtext.util.StringUtil.isEmpty(event.getContent())) {
                logger.error("content is null");
                return ResultBuilder.fail(2008, EventCertResult.class);
            }

            // 获取上传eventjson的权限
            GetFileSystemUrlModel model = (GetFileSystemUrlModel) ModelType.GetFileSystemUrl.model();

            Gson gson = new Gson();
            // The same string is both MD5-hashed and uploaded, so the MD5 sent in the slot request
            // describes exactly the uploaded bytes.
            String eventJson = gson.toJson(event);
            
            String md5 = DigestHelper.md5(eventJson);
            // A null MD5 becomes a DIGEST_FAILED exception, which the SdkException handler below
            // turns into a failed result.
            Assert.notNull(md5, ErrorCodes.DIGEST_FAILED.toException());
            
            // The agent type requested here and the provider used for the upload below are both
            // ALI, so the URL from this reply is used by the matching uploader.
            model.setAgentType(OssServerType.ALI);
            model.setMd5(md5);
            model.setContentType(ContentType.APPLICATION_OCTET_STREAM.getMimeType());
            // The random int suffix varies the name from call to call. It can be negative, giving
            // a name such as eventCertUserContent-42.
            model.setFileName("eventCertUserContent" + new Random().nextInt());
            
            JsonObject json = ServiceAdapter.getInstance().request(model);
            EventFileAuthResultBean eventFileAuthResultBean = JsonHelper.fromJson(json, EventFileAuthResultBean.class);
            if (0 != eventFileAuthResultBean.getErrCode()) {
                logger.error("get upload url failed. ErrorCode: " + eventFileAuthResultBean.getErrCode());
                return ResultBuilder.fail(eventFileAuthResultBean, EventCertResult.class);
            }

            // 真正上传文件
            int errCode = OssServerType.ALI.getProvider().upload(
                    eventFileAuthResultBean.getUrl(), eventJson);
            // The uploader signals failure with a non-zero int, not an exception. The provider's
            // code appears only in the log, and the caller gets UPLOAD_FAILED.
            if (errCode != 0) {
                logger.error("sdk file dirTransmit fail . errCode:{}", errCode);
                return ResultBuilder.fail(ErrorCodes.UPLOAD_FAILED,EventCertResult.class);
            }

            // 计算event的摘要
            String eventDigest = digestEvent(event);

            // 生成证书
            AddDigestEventCertModel certModel = (AddDigestEventCertModel) ModelType.AddDigestEventCert.model();
            // Three earlier outputs are combined here: the event digest computed just above, the
            // file key from the upload-slot reply, and the raw content string.
            certModel.setEvent(eventDigest, eventFileAuthResultBean.getFileKey(), event.getContent());

            JsonObject certJson = ServiceAdapter.getInstance().request(certModel);
            AddUniteEventCertBean certBean = JsonHelper.fromJson(certJson, AddUniteEventCertBean.class);
            // A non-zero errCode from the certificate service is copied into the failed result;
            // only errCode 0 yields the new certId.
            if (0 != certBean.getErrCode()) {
                logger.error("create event cert fail.errCode:" + certBean.getErrCode());
                return ResultBuilder.fail(certBean, EventCertResult.class);
            }
            EventCertResult result = new EventCertResult();
            result.setCertId(certBean.getCertId());
            return result;
        } catch (SdkException e) {
            logger.error("file directupload fail .", e);
            return ResultBuilder.fail(e, EventCertResult.class);
        }
    }

    /**
     * 获取eventBean的摘要信息
     */
    private String digestEvent(EventBean event) throws SdkException {
        // The digested JSON comes from JsonHelper, not from the Gson string that was uploaded and
        // MD5-hashed above.
        final String json = JsonHelper.toJson(event);
        try {
            return DigestHelper.digest(json);
        } catch (Exception e) {
            logger.error(" digest fail .", e);
            throw ErrorCodes.DIGEST_FAILED.toException();
        }
    }

    /**
     * Splits the key on a literal '$' (the escape is needed because '$' is a regex anchor). The
     * type is taken from field 1 and the key from field 3, so "a$2$b$k" gives type 2 and key k. A
     * null key, fewer than four fields, or a non-numeric field 1 is logged and yields null.
     */
    @SuppressWarnings("unused")
    private FileKeyBean parseFileKey(String filekey) {
        try {
            final String[] array = filekey.split("\\$");
            final FileKeyBean filekeyBean = new FileKeyBean();
            filekeyBean.setKey(array[3]);
            filekeyBean.setType(Integer.parseInt(array[1]));
            return filekeyBean;
        } catch (Exception e) {
            logger.error("filekey convert fail . filekey:{} ", filekey);
        }
        return null;
    }

}
