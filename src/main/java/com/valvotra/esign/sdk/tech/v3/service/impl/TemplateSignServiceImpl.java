/*
 * Fills the form fields of a PDF template and then adds one or more digital signatures to the
 * filled document, handing back either a destination file or the signed bytes. Each public signing
 * method checks its bean and signature parameters and has PdfTemplateCreater write a filled PDF.
 * It then opens that PDF with a PdfSigner that pre-registers the signature fields, writes the
 * prepared document out once and reloads it. Signing runs one field at a time: a sign-detail
 * record is created, the seal image may be resized to the field rectangle, and the signer is
 * reloaded from the last output, so each signature is added on top of the previous one. File
 * methods pass data through temporary files, and stream methods keep it in byte arrays; failures
 * come back as error codes on the result.
 */
package com.valvotra.esign.sdk.tech.v3.service.impl;

import com.valvotra.esign.sdk.tech.bean.AbstractSignPdfBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFFileBean;
import com.valvotra.esign.sdk.tech.bean.SignPDFStreamBean;
import com.valvotra.esign.sdk.tech.bean.result.CreateSignDetailResult;
import com.valvotra.esign.sdk.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestMultiSignResult;
import com.valvotra.esign.sdk.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.sdk.tech.bean.result.GetAccountInfoResult;
import com.valvotra.esign.sdk.tech.bean.seal.SealColor;
import com.valvotra.esign.sdk.tech.service.AccountService;
import com.valvotra.esign.sdk.tech.service.factory.AccountServiceFactory;
import com.valvotra.esign.sdk.tech.v3.service.TemplateSignService;
import com.valvotra.esign.sdk.tech.v3.service.core.AbstractSignService;
import com.valvotra.esign.sdk.tech.v3.service.sign.bean.SignatureSettings;
import com.valvotra.esign.sdk.tech.v3.service.sign.template.PdfTemplateCreater;
import com.valvotra.esign.sdk.tech.v3.sign.DefaultPdfSigner;
import com.valvotra.esign.sdk.tech.v3.sign.PdfSigner;
import com.valvotra.esign.sdk.tech.v3.util.FileUtil;
import com.valvotra.esign.sdk.tech.v3.util.SealDataValidator;
import com.valvotra.esign.sdk.tech.v3.util.SealTextValidator;
import com.valvotra.pdf.template.TemplateFiller;
import com.valvotra.seal.adapter.SealImageAdapter;
import com.valvotra.seal.template.bean.OfficialSealBean;
import com.valvotra.seal.template.bean.PersonalSealBean;
import com.valvotra.seal.template.tools.OfficialSealDrawer;
import com.valvotra.seal.template.tools.PersonalSealDrawer;
import com.valvotra.seal.template.type.OfficialImageType;
import com.valvotra.seal.template.type.PersonalImageType;
import com.valvotra.seal.template.type.SealTemplateType;

import esign.utils.EncodingHelper;
import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ErrorCode;
import esign.utils.exception.ServiceException;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于模板的签章服务
 */
public final class TemplateSignServiceImpl extends AbstractSignService
        implements TemplateSignService {

    /**
     * Shared by every method here for error logging; nothing else in the class keeps state between
     * calls.
     */
    private static final Logger logger = LoggerFactory.getLogger(TemplateSignServiceImpl.class);

    /**
     * 功能： 批量签章接口,支持一份pdf文件,对诸多印章进行一次性加印
     * <p>
     * 接口细节: 先通过模板生成pdf文件,再对生成的文件进行多次签章,生成签章后的文件.<br>
     * 特点：未指定印章数据时根据印章模板生成印章图片
     * </p>
     *
     * @param fileBean  (必填参数) 详细参数见{@link SignPDFFileBean}
     * @param txtFields  模板填充字段，对应pdf模板的AcroForm字段名NAME(非别名)和原值，及需要填充字段值
     * @param signatures
     *          签名配置信息。详细结构信息请参看{@link SignatureSettings}
     *          示例：
     *          <pre>
     *          map 结构说明
     *              key ： 页面渲染元素的key
     *              value ： 签名配置信息，{@link SignatureSettings}
     *          
     *          如下代码为例：
     *             templateSignParams.put("signFeildId1",signatureInfo);
     *             templateSignParams.put("signFeildId2",signatureInfo2);
     *          </pre>
     *
     * @return 返回信息{@link FileDigestMultiSignResult}
     */
    @Override
    public FileDigestMultiSignResult mulitiSign(SignPDFFileBean fileBean, Map<String, Object> txtFields,
            Map<String, SignatureSettings> signatures) {
        FileDigestMultiSignResult result = new FileDigestMultiSignResult();
        // A null bean, or one whose own validator reports anything other than success, returns
        // ILLEGAL_PARAMETERS before any file is created or any account is queried.
        if (null == fileBean || ErrorCode.SUCCESS.code() != fileBean.validator()) {
            result.setErrCode(ErrorCode.ILLEGAL_PARAMETERS.code());
            result.setMsg("signPDFFile parameters is illegal.");
            return result;
        }
        try {
            // After this call the map is known to be non-empty, every key and account id is
            // non-empty, every entry has seal data or a template type, and every entry has a
            // colour (RED is filled in when missing).
            validateSignatures(signatures);
        } catch (ServiceException e) {
            return ResultBuilder.fromException(e, FileDigestMultiSignResult.class);
        }

        // Collects every intermediate signed file so the finally block can delete them on success
        // and on failure alike.
        List<File> tmpFiles = new ArrayList<File>(signatures.size());
        // Keyed by account id, so if two fields are signed by the same account only the last sign
        // service id is kept.
        Map<String, String> signResultContainer = new HashMap<String, String>(signatures.size());
        // 目标文件
        File dtsFile = new File(fileBean.getDstPdfFile());
        // Always refers to the newest signed temp file; after the loop it holds the document with
        // every signature and is copied to the destination.
        File tempFile = null;
        FileCreateFromTemplateResult createResult = null;
        PdfSigner signer = null;
        BufferedOutputStream outputStream = null;
        // Temporary copy of the filled document with all signature fields pre-registered but not
        // yet signed; it is the input for the first signature.
        File pwdFile = null;
        try {
            String fileName = fileBean.getFileName();
            // Captured before the bean's source path is replaced with the intermediate file, so
            // the result reports the caller's template path.
            String srcFile = fileBean.getSrcPdfFile();
            // 利用模板文件创建 pdf 源文件
            TemplateFiller creator = new TemplateFiller(fileBean.getSrcPdfFile(),
                    fileBean.getOwnerPassword(), txtFields);
            // The filled PDF is written to the path given by createResult.getDstPdfFile(); that
            // file is only intermediate and is deleted again in the finally block.
            createResult = PdfTemplateCreater.INSTANCE.createFromTemplate(creator, null, false);
            // On failure any partial output is removed and the template error code and message are
            // copied into the multi-sign result.
            if (ErrorCode.SUCCESS.code() != createResult.getErrCode()) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
                logger.error("create pdf file from template failed. src:{} ", fileBean.getSrcPdfFile());
                result = ResultBuilder.fromResult(createResult, FileDigestMultiSignResult.class);
                return result;
            }
            // 标记创建的文件，中间文件,删除
            tmpFiles.add(new File(createResult.getDstPdfFile()));
            // 以模板签章空白文件作为签章的源文件
            fileBean.setSrcPdfFile(createResult.getDstPdfFile());
            // 依次顺序执签章,其中最后一次签章的结果,生成文件
            signer = createSignerFromFile(fileBean, signatures);
            // Temp files are created next to the destination; when the destination has no parent
            // directory, File.createTempFile falls back to the default temporary directory.
            pwdFile = File.createTempFile("esign", ".pdf", dtsFile.getParentFile());
            outputStream = new BufferedOutputStream(new FileOutputStream(pwdFile));
            // Writing, releasing and reloading means the first signature is applied to a document
            // that already contains every pre-registered field from createSignerFromFile.
            signer.writeTo(outputStream);
            signer.release();
            signer.loadFile(pwdFile);

            // Map iteration order decides signing order. For fields A then B the chain is pwdFile,
            // then temp file 1 with A signed, then temp file 2 with A and B signed, and temp file
            // 2 is what gets copied.
            for (Map.Entry<String, SignatureSettings> entry : signatures.entrySet()) {
                String fieldName = entry.getKey();
                SignatureSettings values = entry.getValue();
                byte[] sealData = null;
                boolean isAdatper = true;
                // Caller-supplied seal data is checked and decoded and is always resized to the
                // field. A generated seal is drawn from the account name and resized only when
                // needsSealAdapter allows it.
                if (null != values.getSealData()) {
                    if (!SealDataValidator.isValid(values.getSealData())) {
                        throw ErrorCode.INVALID_SEAL_DATA.toException();
                    }
                    sealData = EncodingHelper.decode(values.getSealData());
                } else {
                    sealData = createSealImage(values);
                    isAdatper = needsSealAdapter(values.getTemplateType());
                }
                // 创建输出文件
                tempFile = signToTempFile(signer, fileName, values.getAccountId(), sealData
                        , isAdatper, fieldName, dtsFile.getParentFile(), signResultContainer);
                // Registered for deletion right away; the destination receives a byte copy, so the
                // temp file is no longer needed.
                tmpFiles.add(tempFile);
                // The signer must drop the old document before loading the file just written,
                // otherwise the next signature would not include the previous one.
                signer.release();
                signer.loadFile(tempFile);
            }
            // tempFile is non-null here because validateSignatures rejects an empty map, so the
            // loop ran at least once.
            copyFile(tempFile, dtsFile);
            result.setSignResult(signResultContainer);
            result.setDstFilePath(fileBean.getDstPdfFile());
            result.setFilePath(srcFile);
            return result;
        } catch (ServiceException e) {
            result = ResultBuilder.fromException(e, FileDigestMultiSignResult.class);
            return result;
        } catch (IOException e) {
            logger.error("create template creator exception", e);
            result = ResultBuilder.fromException(ErrorCode.TEMPLATE_SIGN_IO_ERROR.withMessage(e.getMessage()),
                    FileDigestMultiSignResult.class);
            return result;
        } finally {
            // The signer is released before the files it was loaded from are deleted below.
            if (null != signer) {
                signer.release();
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.error("fileOutputStream close exception.", e);
                }
            }
            // Closes whatever input stream the bean opened for reading the source.
            fileBean.closeInputStream();

            // Cleans up the signed temp files, the unsigned prepared copy and the filled template
            // output; the filled output is removed again even if the failure path already deleted
            // it.
            deleteTempFiles(tmpFiles);
            FileUtil.deleteFile(pwdFile);
            if (null != createResult) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
            }
        }
    }

    /**
     * 功能: 针对已存在的pdf源文件,进行单次签章,生成签章文件
     *
     * @param accountUid (必填参数)  签章人ID
     * @param sealData (必填参数) 印章图片数据
     * @param fileBean (必填参数)  详细参数见{@link SignPDFFileBean}
     * @param signatureFieldName (必填参数) 签章域
     * @param txtFields 模板填充字段
     * @return 返回信息{@link FileDigestSignResult}
     */
    @Override
    public FileDigestSignResult sign(String accountUid, String sealData, SignPDFFileBean fileBean
            , String signatureFieldName, Map<String, Object> txtFields) {
        FileDigestSignResult result = new FileDigestSignResult();
        // Same bean check as the multi-sign method; nothing is created for an invalid bean.
        if (null == fileBean || ErrorCode.SUCCESS.code() != fileBean.validator()) {
            result.setErrCode(ErrorCode.ILLEGAL_PARAMETERS.code());
            result.setMsg("signPDFFile parameters is illegal.");
            return result;
        }
        try {
            // Checks account id, field name and seal data in that order; the first failure ends
            // the call with its error code.
            checkSignParams(accountUid, signatureFieldName, sealData);
        } catch (ServiceException e) {
            return ResultBuilder.fromException(e, FileDigestSignResult.class);
        }
        PdfSigner signer = null;
        File dstFile = new File(fileBean.getDstPdfFile());
        File tempFile = null;
        // Only used to receive the single sign service id from signToTempFile.
        Map<String, String> signResultContainer = new HashMap<String, String>(1);

        FileCreateFromTemplateResult createResult = null;
        BufferedOutputStream outputStream = null;
        File pwdFile = null;
        try {
            String fileName = fileBean.getFileName();
            String srcFile = fileBean.getSrcPdfFile();
            // 利用模板文件创建 pdf 源文件
            TemplateFiller creator = new TemplateFiller(fileBean.getSrcPdfFile(),
                    fileBean.getOwnerPassword(), txtFields);
            // Creates the filled intermediate PDF exactly as in mulitiSign.
            createResult = PdfTemplateCreater.INSTANCE.createFromTemplate(creator, null, false);
            if (ErrorCode.SUCCESS.code() != createResult.getErrCode()) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
                logger.error("create pdf file from template failed. src:{} ", fileBean.getSrcPdfFile());
                result = ResultBuilder.fromResult(createResult, FileDigestSignResult.class);
                return result;
            }
            // From here on the signer reads the filled document instead of the template.
            fileBean.setSrcPdfFile(createResult.getDstPdfFile());
            List<String> signaturesName = new ArrayList<String>(1);
            signaturesName.add(signatureFieldName);
            // Only the one requested field is pre-registered.
            signer = createSigner(fileBean, signaturesName);

            // Same write, release and reload round trip as in mulitiSign, so the signature is
            // applied to the prepared document.
            pwdFile = File.createTempFile("esign", ".pdf", dstFile.getParentFile());
            outputStream = new BufferedOutputStream(new FileOutputStream(pwdFile));
            signer.writeTo(outputStream);
            signer.release();
            signer.loadFile(pwdFile);

            // The caller's seal is decoded and always resized to the field rectangle
            // (isSealAdapter is true).
            tempFile = signToTempFile(signer, fileName, accountUid, EncodingHelper.decode(sealData), true
                    , signatureFieldName, dstFile.getParentFile(), signResultContainer);
            // The id is looked up by account id because signToTempFile stores it under that key.
            result.setSignServiceId(signResultContainer.get(accountUid));
            result.setFilePath(srcFile);
            // The destination is overwritten with the signed temp file before its path is
            // reported.
            copyFile(tempFile, dstFile);
            result.setDstFilePath(fileBean.getDstPdfFile());
            return result;
        } catch (ServiceException e) {
            result = ResultBuilder.fromException(e, FileDigestSignResult.class);
            return result;
        } catch (IOException e) {
            logger.error("create template creator exception", e);
            result = ResultBuilder.fromException(ErrorCode.TEMPLATE_SIGN_IO_ERROR.withMessage(e.getMessage()),
                    FileDigestSignResult.class);
            return result;
        } finally {
            if (null != signer) {
                signer.release();
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.error("fileOutputStream close exception.", e);
                }
            }
            if (null != fileBean) {
                fileBean.closeInputStream();
            }
            // With only one signed temp file it is deleted directly instead of through a list.
            FileUtil.deleteFile(pwdFile);
            FileUtil.deleteFile(tempFile);
            if (null != createResult) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
            }
        }
    }

    /**
     * 功能: 此接口解决了在流的方式下，先利用模板生成空白pdf文件，再利用生成好的文件对多个印章进行多次盖章；中间文件不会以流的形式展现出来
     *
     * @param fileBean
     *            (必填参数) 详细参数见类{@link SignPDFStreamBean}
     * @param txtFields
     *            模板填充字段，对应pdf模板的AcroForm字段名NAME(非别名)和原值，及需要填充字段值
     * @param signatures
     *            签名配置信息。详细结构信息请参看{@link SignatureSettings}
     *            示例：<br/>
     *
     *          <pre>
     *              map 结构说明
     *                  key ： 页面渲染元素的key
     *                  value ： 签名配置信息，{@link SignatureSettings}
     *              
     *              如下代码为例：
     *                 templateSignParams.put("signFeildId1",signatureInfo);
     *                 templateSignParams.put("signFeildId2",signatureInfo2);
     *              </pre>
     *
     * @return 返回信息{@link FileDigestMultiSignResult}
     */
    @Override
    public FileDigestMultiSignResult mulitiStreamSign(SignPDFStreamBean fileBean, Map<String, Object> txtFields,
            Map<String, SignatureSettings> signatures) {
        FileDigestMultiSignResult result = new FileDigestMultiSignResult();
        // A null or invalid stream bean returns ILLEGAL_PARAMETERS without any template work.
        if (null == fileBean || ErrorCode.SUCCESS.code() != fileBean.validator()) {
            result.setErrCode(ErrorCode.ILLEGAL_PARAMETERS.code());
            result.setMsg("signPdfStream parameters is illegal.");
            return result;
        }

        try {
            // Same signature settings checks and colour defaulting as the file-based multi-sign
            // method.
            validateSignatures(signatures);
        } catch (ServiceException e) {
            return ResultBuilder.fromException(e, FileDigestMultiSignResult.class);
        }
        FileCreateFromTemplateResult createResult = null;
        String fileName = fileBean.getFileName();
        try {
            // 1. 创建签名源
            TemplateFiller creator = new TemplateFiller(fileBean.getStream(),
                    fileBean.getOwnerPassword(), txtFields);
            createResult = PdfTemplateCreater.INSTANCE.createFromTemplate(creator, null, false);
            if (ErrorCode.SUCCESS.code() != createResult.getErrCode()) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
                logger.error("create pdf file from template failed. src:{} ", fileName);
                result = ResultBuilder.fromResult(createResult, FileDigestMultiSignResult.class);
                return result;
            }
            // The filled PDF is loaded into memory and put back into the bean, so createSigner
            // below reads the filled document; the file on disk is no longer needed.
            byte[] content = FileUtil.readBytes(new File(createResult.getDstPdfFile()));
            FileUtil.deleteByPath(createResult.getDstPdfFile());
            fileBean.setStream(content);
        } catch (ServiceException e) {
            logger.error("create pdf signer excetion.", e);
            result = ResultBuilder.fromException(e, FileDigestMultiSignResult.class);
            return result;
        } finally {
            // Deletes the filled output a second time in case an exception came before the delete
            // above.
            if (null != createResult) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
            }
        }

        Map<String, String> signResultContainer = new HashMap<String, String>(signatures.size());
        PdfSigner signer = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // Every key of the settings map is pre-registered as a signature field in one pass.
            List<String> signaturesName = new ArrayList<String>(signatures.size());
            signaturesName.addAll(signatures.keySet());

            signer = createSigner(fileBean, signaturesName);
            // The prepared document is written to memory and the signer reloads from those bytes,
            // the in-memory version of the pwdFile step.
            outputStream = new ByteArrayOutputStream();
            signer.writeTo(outputStream);
            signer.release();
            outputStream.close();
            signer.loadBytes(outputStream.toByteArray());

            // Each pass signs one field and reloads the signer from the bytes it produced, so
            // signatures build on each other in map iteration order.
            for (Map.Entry<String, SignatureSettings> entry : signatures.entrySet()) {
                String fieldName = entry.getKey();
                SignatureSettings values = entry.getValue();
                boolean isSealAdapter = true;
                byte[] sealData = null;
                if (null != values.getSealData()) {
                    if (!SealDataValidator.isValid(values.getSealData())) {
                        throw ErrorCode.INVALID_SEAL_DATA.toException();
                    }
                    sealData = EncodingHelper.decode(values.getSealData());
                } else {
                    sealData = createSealImage(values);
                    isSealAdapter = needsSealAdapter(values.getTemplateType());
                }
                // A fresh buffer per field; after the last pass it holds the document with every
                // signature.
                outputStream = new ByteArrayOutputStream();
                // 进行印章的调整
                CreateSignDetailResult signResult = signAndWriteDetail(signer, values.getAccountId(), fileName,
                        sealData, isSealAdapter, fieldName, outputStream);
                // Stored under the account id, so repeated accounts keep only their last sign
                // service id.
                signResultContainer.put(values.getAccountId(), signResult.getSignServiceId());
                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // still returns the signed bytes.
                outputStream.close();
                signer.release();
                signer.loadBytes(outputStream.toByteArray());
            }

            result.setSignResult(signResultContainer);
            result.setDstFilePath(fileBean.getDstPdfFile());
            // outputStream is the buffer from the last loop pass, since the map is known to be
            // non-empty.
            result.setStream(outputStream.toByteArray());
            return result;
        } catch (ServiceException e) {
            result = ResultBuilder.fromException(e, FileDigestMultiSignResult.class);
            return result;
        } catch (IOException e) {
            logger.error("execure sign process io exception.", e);
            result = ResultBuilder.fromException(ErrorCode.STREAM_SIGN_IO_ERROR.withMessage(e.getMessage()),
                    FileDigestMultiSignResult.class);
            return result;
        } finally {
            if (null != signer) {
                signer.release();
            }
            if (null != fileBean) {
                fileBean.closeInputStream();
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.error("clost tmp output stream failed.", e);
                }

            }
        }
    }

    /**
     * 功能: 单次签章接口,以流的形式展现结束结果
     * 
     * @param accountUid
     *            (必填参数) 签章人ID
     * @param sealData
     *            (必填参数) 印章图片数据
     * @param fileBean
     *            (必填参数) 详细参数见{@link SignPDFStreamBean}
     * @param signatureFieldName
     *            签章域
     * @param txtFields
     *            模板填充字段，对应pdf模板的AcroForm字段名NAME(非别名)和原值，及需要填充字段值
     * @return 返回信息{@link FileDigestSignResult}
     */
    @Override
    public FileDigestSignResult streamSign(String accountUid, String sealData, SignPDFStreamBean fileBean
            , String signatureFieldName, Map<String, Object> txtFields) {
        FileDigestSignResult result = new FileDigestSignResult();
        // Same stream bean check as mulitiStreamSign.
        if (null == fileBean || ErrorCode.SUCCESS.code() != fileBean.validator()) {
            result.setErrCode(ErrorCode.ILLEGAL_PARAMETERS.code());
            result.setMsg("signPdfStream parameters is illegal.");
            return result;
        }
        try {
            // Same account, field and seal checks as the file-based single sign.
            checkSignParams(accountUid, signatureFieldName, sealData);
        } catch (ServiceException e) {
            return ResultBuilder.fromException(e, FileDigestSignResult.class);
        }

        ByteArrayOutputStream outputStream = null;
        PdfSigner signer = null;
        FileCreateFromTemplateResult createResult = null;
        String fileName = fileBean.getFileName();
        try {
            // 1.首选创建出源数据
            TemplateFiller creator = new TemplateFiller(fileBean.getStream(),
                    fileBean.getOwnerPassword(), txtFields);
            createResult = PdfTemplateCreater.INSTANCE.createFromTemplate(creator, null, false);
            if (ErrorCode.SUCCESS.code() != createResult.getErrCode()) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
                logger.error("create pdf file from template failed. src:{} ", fileName);
                result = ResultBuilder.fromResult(createResult, FileDigestSignResult.class);
                return result;
            }
            // The filled PDF replaces the caller's bytes in the bean; the file itself is deleted
            // in the finally block.
            byte[] content = FileUtil.readBytes(new File(createResult.getDstPdfFile()));
            fileBean.setStream(content);
            outputStream = new ByteArrayOutputStream();

            List<String> signaturesName = new ArrayList<String>(1);
            signaturesName.add(signatureFieldName);

            signer = createSigner(fileBean, signaturesName);
            signer.writeTo(outputStream);
            signer.release();
            // A close failure on the prepared buffer is turned into STREAM_CLOSE_FAILED rather
            // than letting the checked exception escape.
            try {
                outputStream.close();
            } catch (IOException e) {
                logger.error("outputStream close failed");
                throw ErrorCode.STREAM_CLOSE_FAILED.toException();
            }
            // The signer reloads from the prepared bytes, which contain the single pre-registered
            // field.
            signer.loadBytes(outputStream.toByteArray());
            // A separate buffer receives the signed document, so the prepared bytes are not mixed
            // into the result.
            outputStream = new ByteArrayOutputStream();

            CreateSignDetailResult signResult = signAndWriteDetail(signer, accountUid, fileName,
                    EncodingHelper.decode(sealData), true, signatureFieldName, outputStream);
            result.setSignServiceId(signResult.getSignServiceId());
            result.setStream(outputStream.toByteArray());
            return result;
        } catch (ServiceException e) {
            result = ResultBuilder.fromException(e, FileDigestSignResult.class);
            return result;
        } finally {
            if (null != fileBean) {
                fileBean.closeInputStream();
            }
            if (null != signer) {
                signer.release();
            }
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException e) {
                logger.error("close final pdf stream failed", e);
            }
            if (null != createResult) {
                FileUtil.deleteByPath(createResult.getDstPdfFile());
            }
        }
    }

    /**
     * Kept only for callers of the old API; a new PdfDocumentServiceImpl is created on each call
     * and all arguments, including isFlat, are passed through unchanged.
     */
    @Deprecated
    @Override
    public FileCreateFromTemplateResult createFileFromTemplate(SignPDFFileBean fileBean, boolean isFlat,
            Map<String, Object> txtFields) {
        return new PdfDocumentServiceImpl().createFileFromTemplate(fileBean, isFlat, txtFields);
    }

    /**
     * 签章调整并输出
     *
     * @param isSealAdapter 是否按签章域大小调整印章图片
     * @return 签章详情
     * @throws ServiceException 签章详情创建失败或签章失败
     */
    private CreateSignDetailResult signAndWriteDetail(PdfSigner signer, String accountUid,
            String fileName, byte[] sealData, boolean isSealAdapter, String signatureFieldName, OutputStream outputStream)
            throws ServiceException {
        // Obtained from the base class; a sign service id is required before anything is written.
        CreateSignDetailResult detailResult = createSignDetail();
        // 判断签章详情是否生成成功
        if (null != detailResult && ErrorCode.SUCCESS.code() == detailResult.getErrCode()
                && !StringHelper.isEmpty(detailResult.getSignServiceId())) {
            // The reason is the view URL with the id as a query parameter, for example view URL
            // "u" and id "42" give "u?id=42".
            String signReason = detailResult.getViewSignDetailUrl() + "?id=" + detailResult.getSignServiceId();

            // Uses the field rectangle as the signer placed it in the loaded document.
            com.valvotra.tgtext.text.pdf.AcroFields.FieldPosition pos = signer.getFieldPosition(signatureFieldName);
            if (isSealAdapter) {
                // Width and height are truncated to whole units, so a field of 120.7 by 60.2 gives
                // a 120 by 60 target image.
                sealData = adaptSealImage(sealData, (int) pos.position.getWidth(), (int) pos.position.getHeight());
            }
            // The signed document is written to outputStream; the caller decides whether that is a
            // temp file or a memory buffer.
            doSign(signer, accountUid, fileName, signatureFieldName, sealData, signReason, detailResult, outputStream);
            return detailResult;
        } else {
            // The whole detail result is logged as JSON to show why no usable id came back.
            logger.error("create sign service id failed. result: {} ", JsonHelper.toJson(detailResult));
            throw ErrorCode.SIGN_SERVICE_ID_FAILED.toException();
        }
    }

    /**
     * 创建签章，并预注册若干签名域
     *
     * @param pdfBean
     *            签章源数据
     * @param preSettedSignatures
     *            被预注册的签名域
     * @return 签章对象
     * @throws ServiceException 创建失败
     */
    @Override
    protected PdfSigner createSigner(AbstractSignPdfBean pdfBean
            , List<String> preSettedSignatures) throws ServiceException {
        // The document is opened from the bean's source stream; an owner password is turned into
        // bytes with the platform default charset, and a null password stays null.
        DefaultPdfSigner signer = new DefaultPdfSigner();
        signer.open(pdfBean.getSrcStream(),
                null == pdfBean.getOwnerPassword() ? null : pdfBean.getOwnerPassword().getBytes());
        // The given field names are registered before prepare is called, so the prepared document
        // already contains them.
        signer.presetSignatureFields(preSettedSignatures);
        signer.prepare();
        return signer;
    }

    /**
     * 创建印章图片
     *
     * @param settings 签名配置信息
     * @return PNG 格式的印章图片
     * @throws ServiceException 账户查询失败或图片输出失败
     */
    private byte[] createSealImage(SignatureSettings settings) throws ServiceException {
        // The account is looked up only to get the name drawn on the seal.
        AccountService accountService = AccountServiceFactory.instance();
        GetAccountInfoResult accountInfoResult = accountService.getAccountInfo(settings.getAccountId());
        if (accountInfoResult != null && ErrorCode.SUCCESS.code() == accountInfoResult.getErrCode()) {
            byte[] sealData = null;
            SealTemplateType sealType = settings.getTemplateType();
            BufferedImage image;
            // Official seals use the organisation name plus the two extra texts from the settings.
            // Any other template type is drawn as a personal seal with the person's name.
            if (sealType instanceof OfficialImageType) {
                OfficialSealBean officalData = new OfficialSealBean();
                officalData.setHText(settings.gethText());
                officalData.setQText(settings.getqText());
                officalData.setName(accountInfoResult.getAccountBean().getOrganize().getName());

                // Colour is non-null here because validateSignatures fills in RED for entries that
                // lack one.
                officalData.setColor(settings.getColor().color());
                officalData.setTemplateType(sealType);

                // Name and texts are checked before drawing, so invalid text stops the call with
                // the validator's exception.
                SealTextValidator.validate(officalData.getName(), officalData.getHText()
                        , officalData.getQText());
                image = OfficialSealDrawer.draw(officalData);
            } else {
                PersonalSealBean personBean = new PersonalSealBean();
                personBean.setName(accountInfoResult.getAccountBean().getPerson().getName());
                personBean.setColor(settings.getColor().color());
                personBean.setTemplateType(sealType);
                image = PersonalSealDrawer.draw(personBean);
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                // The drawn image is always encoded as PNG bytes, which is the format
                // signAndWriteDetail and adaptSealImage receive.
                ImageIO.write(image, "PNG", output);
                sealData = output.toByteArray();
            } catch (IOException e) {
                logger.error("image output failed.", e);
                throw ErrorCode.IMAGE_OUTPUT_FAILED.withCause(e);
            }

            return sealData;
        } else {
            logger.error("query account name by uid failed. account: {} ", settings.getAccountId());
            throw ErrorCode.ACCOUNT_QUERY_FAILED.toException();
        }
    }

    /**
     * 文件复制
     *
     * @param srcFile 源文件
     * @param dstFile 目标文件
     * @throws ServiceException 复制失败
     */
    private void copyFile(File srcFile, File dstFile) throws ServiceException {
        RandomAccessFile inputFile = null;
        FileOutputStream fos = null;
        FileChannel inChannel = null;
        FileChannel outChnnel = null;
        try {
            // The source is opened read-only; the FileOutputStream creates the destination or
            // truncates an existing one.
            inputFile = new RandomAccessFile(srcFile, "r");
            fos = new FileOutputStream(dstFile);
            inChannel = inputFile.getChannel();
            outChnnel = fos.getChannel();
            // A 400 * 1024 = 409600 byte buffer is reused for every chunk.
            ByteBuffer buffer = ByteBuffer.allocate(400 * 1024);
            while (true) {
                // read returns -1 only at end of file; a 1,000,000 byte file takes three chunks of
                // at most 409600 bytes before that.
                if (-1 == inChannel.read(buffer)) {
                    break;
                }
                // flip switches the buffer from filling to draining for the write, and clear makes
                // it ready to be filled again.
                buffer.flip();
                outChnnel.write(buffer);
                buffer.clear();
            }
        } catch (IOException e) {
            logger.error("copy file meet exception. ", e);
            throw ErrorCode.FILE_COPY_FAILED.withMessage(e.getMessage());
        } finally {
            // Each resource is closed in its own try so a failure closing one still lets the rest
            // be closed; failures are only logged.
            try {
                if (null != inChannel) {
                    inChannel.close();
                }
            } catch (IOException e) {
                logger.error("close in channel failed.. ", e);
            }
            try {
                if (null != outChnnel) {
                    outChnnel.close();
                }
            } catch (IOException e) {
                logger.error("close out channel failed.. ", e);
            }

            try {
                if (null != inputFile) {
                    inputFile.close();
                }
            } catch (IOException e) {
                logger.error("close out channel failed.. ", e);
            }

            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                logger.error("close out channel failed.. ", e);
            }

        }
    }

    /**
     * 签名配置信息合法性校验，未指定颜色时默认为红色
     *
     * @param signatures 签名配置信息
     * @throws ServiceException 配置不合法
     */
    private void validateSignatures(Map<String, SignatureSettings> signatures) throws ServiceException {
        // A null or empty map is rejected with NO_SIGNATURE_SETTINGS, since at least one signature
        // is required.
        if (null != signatures && !signatures.isEmpty()) {
            // All field names are checked before any settings, so an empty key is reported even
            // when a setting is also invalid.
            for (String key : signatures.keySet()) {
                if (StringHelper.isEmpty(key)) {
                    throw ErrorCode.EMPTY_SIGNATURE_FIELD.toException();
                }
            }

            for (SignatureSettings bean : signatures.values()) {
                if (StringHelper.isEmpty(bean.getAccountId())) {
                    throw ErrorCode.EMPTY_SIGNATURE_ACCOUNT.toException();
                }

                // Each entry needs either ready seal data or a template type to draw one from.
                if (null == bean.getSealData() && null == bean.getTemplateType()) {
                    throw ErrorCode.MISSING_SEAL_SOURCE.toException();
                }
                // Changes the caller's settings object in place, so a missing colour stays RED
                // after the call.
                if (null == bean.getColor()) {
                    bean.setColor(SealColor.RED);
                }
            }
            return;
        } else {
            logger.error("at least on signature info should be setted.");
            throw ErrorCode.NO_SIGNATURE_SETTINGS.toException();
        }
    }

    /**
     * 基于文件创建印章配置
     *
     * @param fileBean 签章源文件
     * @param signatures 签名配置信息，其 key 作为预注册的签名域
     * @return 签章对象
     * @throws ServiceException 创建失败
     */
    private PdfSigner createSignerFromFile(SignPDFFileBean fileBean
            , Map<String, SignatureSettings> signatures) throws ServiceException {
        // Every key of the settings map becomes a pre-registered signature field, in map iteration
        // order.
        List<String> signaturesName = new ArrayList<String>(signatures.size());
        signaturesName.addAll(signatures.keySet());

        return createSigner(fileBean, signaturesName);
    }

    /**
     * 针对印章图片的大小进行调整
     *
     * @param sealData 印章图片
     * @param width 目标宽度
     * @param height 目标高度
     * @return 调整后的 png 图片
     * @throws ServiceException 调整失败
     */
    private byte[] adaptSealImage(byte[] sealData, int width, int height) throws ServiceException {
        try {
            // The raw bytes are encoded again because the adapter takes the encoded form; the
            // adapted image comes back as a BufferedImage.
            BufferedImage image = SealImageAdapter.adapt(EncodingHelper.encode(sealData)
                    , width, height);

            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            // Re-encoded as PNG so the result has the same format as a generated seal.
            ImageIO.write(image, "png", outstream);
            return outstream.toByteArray();
        } catch (IOException e) {
            logger.error("execute seal image size adapter exception", e);
            // Any I/O failure while adapting or encoding becomes SEAL_ADAPT_FAILED.
            throw ErrorCode.SEAL_ADAPT_FAILED.toException();
        }
    }

    /**
     * 删除临时文件
     *
     * @param tmpFiles 临时文件列表
     */
    private void deleteTempFiles(List<File> tmpFiles) {
        // Deletion goes through FileUtil for every file in the list, one after another.
        for (File file : tmpFiles) {
            FileUtil.deleteFile(file);
        }
    }

    /**
     * 输出流静默关闭
     *
     * @param stream 待关闭的流，可为 null
     */
    private void closeQuietly(Closeable stream) {
        // A null stream is skipped, and a close failure is only logged, so callers can use this
        // from finally blocks.
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                logger.error("close stream exception.", e);
            }
        }
    }

    /**
     * 针对签章的前置参数进行校验
     *
     * @param accountUid 签章人ID
     * @param fieldName 签章域
     * @param sealData 印章图片数据
     * @throws ServiceException 参数不合法
     */
    private void checkSignParams(String accountUid, String fieldName, String sealData) throws ServiceException {
        // Checks run in order account id, field name, seal data; the first failure decides the
        // error.
        if (StringHelper.isEmpty(accountUid)) {
            logger.error("accountUid cannot be empty.");
            throw ErrorCode.EMPTY_PARAMETER.withMessage("accountUid");
        }
        if (StringHelper.isEmpty(fieldName)) {
            logger.error("Pre-setted signauture field is empty. User:{}.", accountUid);
            throw ErrorCode.EMPTY_PARAMETER.withMessage("signautureFieldName");
        }

        // Empty seal data gives EMPTY_PARAMETER, while non-empty data that fails SealDataValidator
        // gives INVALID_SEAL_DATA.
        if (StringHelper.isEmpty(sealData)) {
            throw ErrorCode.EMPTY_PARAMETER.withMessage("sealData");
        } else if (!SealDataValidator.isValid(sealData)) {
            throw ErrorCode.INVALID_SEAL_DATA.toException();
        }
    }

    /**
     * 以临时文件的这种方式进行签章输出，失败时删除临时文件
     *
     * @param cacheDir 临时文件目录
     * @param signResultContainer 签章人ID与签章服务ID的对应结果
     * @return 签章后的临时文件
     * @throws ServiceException 签章失败
     */
    private File signToTempFile(PdfSigner signer, String fileName, String accountUid,
            byte[] sealData, boolean isSealAdapter, String signatureFieldName, File cacheDir,
            Map<String, String> signResultContainer) throws ServiceException {
        // Set only after the signature and id are recorded; the finally block uses it to decide
        // whether the temp file is kept.
        boolean isSuccess = false;
        OutputStream outputStream = null;
        File tmpFile = null;
        try {
            // Created in cacheDir so it sits next to the destination, like the other intermediate
            // files.
            tmpFile = File.createTempFile("esign", ".pdf", cacheDir);
            outputStream = new BufferedOutputStream(new FileOutputStream(tmpFile));
            CreateSignDetailResult signResult = signAndWriteDetail(signer, accountUid, fileName, sealData,
                    isSealAdapter, signatureFieldName, outputStream);
            // The id is recorded only after signing finished without an exception.
            signResultContainer.put(accountUid, signResult.getSignServiceId());
            isSuccess = true;
            return tmpFile;
        } catch (IOException e) {
            logger.error("sign with cache file exception", e);
            throw ErrorCode.TEMP_FILE_SIGN_FAILED.toException();
        } catch (ServiceException e) {
            closeQuietly(outputStream);
            throw e;
        } finally {
            // The stream is closed before any deletion so the file is no longer open; on failure
            // the partly written file is removed.
            closeQuietly(outputStream);
            if (!isSuccess) {
                FileUtil.deleteFile(tmpFile);
            }
        }
    }

    /**
     * 是否需要进行签章调整
     *
     * @param type 印章模板类型
     * @return 公章与方形个人章不调整
     */
    private boolean needsSealAdapter(SealTemplateType type) {
        // Official seal types are never resized.
        if (type instanceof OfficialImageType) {
            return false;
        }

        // Only called for generated seals, whose template type validateSignatures has already
        // required to be non-null.
        PersonalImageType personalType = (PersonalImageType) type;
        switch (personalType) {
            // A square personal seal keeps its drawn size; every other personal type is resized to
            // the field.
            case SQUARE:
                return false;
            default:
                return true;
        }
    }
}
