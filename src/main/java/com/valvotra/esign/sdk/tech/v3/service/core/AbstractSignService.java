/*
 * Signs one signature field through the platform. The signer hands over the document hash,
 * HashSignCallback signs it for the account, a sign log is saved, and only then is the signed PDF
 * written to the caller's stream. Contract-print mode also logs SHA-256 hashes of the document
 * before and after signing.
 */
package com.valvotra.esign.sdk.tech.v3.service.core;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.result.CreateSignDetailResult;
import com.valvotra.esign.sdk.tech.impl.bean.output.SignLogResult;
import com.valvotra.esign.sdk.tech.service.impl.PdfSignServiceImpl;
import com.valvotra.esign.sdk.tech.v3.sign.PdfSigner;

import esign.utils.StringHelper;
import esign.utils.exception.ErrorCode;
import esign.utils.exception.SdkErrors;
import esign.utils.exception.SdkException;
import esign.utils.exception.ServiceException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;

/**
 * Signs preset signature fields through the platform: the document hash is signed remotely for
 * the account, bound to the sign detail, and a sign log is saved.
 */
public abstract class AbstractSignService extends PdfSignServiceImpl {

    /** Opens the source and presets the named signature fields. */
    protected abstract PdfSigner createSigner(AbstractSignPdfBean pdfBean, List<String> preSettedSignatures)
            throws ServiceException;

    /**
     * Signs the field of the loaded document for accountUid with sealData (PNG) fitted to the field
     * and signReason as /Reason, saves the sign log and writes the signed PDF to outputStream.
     */
    protected void doSign(PdfSigner signer, String accountUid, String fileName, String signatureFieldName,
            byte[] sealData, String signReason, CreateSignDetailResult detailResult, OutputStream outputStream)
            throws ServiceException {
        HashSignCallback callback = new HashSignCallback(null, null, detailResult.getSignServiceId());
        // The unsigned hash must be taken before sign() runs, because it covers the bytes as
        // loaded; it stays null unless isContractPring() is true.
        String primordialHash = detailResult.isContractPring() ? sha256Base64(signer.getBytes()) : null;
        try {
            // The signer calls this lambda with the base64 SHA-256 of the byte ranges. The
            // callback signs it remotely, and the result is rejected when empty; otherwise it is
            // decoded with the MIME decoder, which also accepts line breaks in the base64.
            byte[] signed = signer.sign(signatureFieldName, sealData, signReason, hash -> {
                try {
                    callback.signHash(accountUid, hash);
                } catch (SdkException e) {
                    // SdkException from the callback is converted so that it fits the HashSigner
                    // contract, which throws only ServiceException.
                    throw asServiceException(e);
                }
                if (StringHelper.isEmpty(callback.getSignResult())) {
                    throw SdkErrors.SIGN_ERROR.exception("empty signature");
                }
                return Base64.getMimeDecoder().decode(callback.getSignResult());
            });
            String finalHash = detailResult.isContractPring() ? sha256Base64(signed) : null;
            // The log is saved before anything is written, so a non-zero log errCode throws
            // SAVE_SIGN_LOG_FAILED and the output stream receives nothing.
            SignLogResult log = saveSignLog(accountUid, callback.getDigest(), callback.getSignResult(), fileName,
                    null, detailResult.getSignServiceId(), callback.getSignLogRefs(), primordialHash, finalHash);
            if (0 != log.getErrCode()) {
                throw SdkErrors.SAVE_SIGN_LOG_FAILED.exception(log.getErrCode(), log.getMsg());
            }
            outputStream.write(signed);
            outputStream.flush();
        } catch (SdkException e) {
            throw asServiceException(e);
        } catch (IOException e) {
            throw ErrorCode.IO_ERROR.withCause(e);
        }
    }

    /**
     * A ServiceException is returned unchanged. Any other SdkException is copied into a new one
     * with the same code and message, and the original is kept as the cause.
     */
    private static ServiceException asServiceException(SdkException e) {
        if (e instanceof ServiceException) {
            return (ServiceException) e;
        }
        ServiceException wrapped = new ServiceException(e.getErrCode(), e.getMessage());
        wrapped.initCause(e);
        return wrapped;
    }

    /**
     * Returns the base64 of the 32-byte SHA-256 digest (44 characters). Java platforms must
     * provide SHA-256, so the checked exception is turned into an IllegalStateException.
     */
    private static String sha256Base64(byte[] data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
