/*
 * Converts one page of a local PDF file to an image through the model adapter. localPdf2Image
 * first runs validateInput, which writes an error code and message into the result it is given
 * when a check fails. Only if that result still reports code 0 does it fill a LocalPdf2ImageModel,
 * pass it with devId to ModelAdapter, and parse the returned JSON into a Pdf2ImageResult. Caught
 * exceptions are logged and turned into results, so callers read the outcome from the error code.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.valvotra.esign.sdk.tech.bean.result.Pdf2ImageResult;
import com.valvotra.esign.sdk.tech.impl.model.LocalPdf2ImageModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.service.FileService;

import esign.util.constant.ErrorMessages;
import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.ServiceException;
import esign.utils.modeladapter.adapter.ModelAdapter;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalPdf2ImageServiceImpl implements FileService
{
    private static final Logger logger = LoggerFactory.getLogger(LocalPdf2ImageServiceImpl.class);

    /**
     * 本地pdf转图片
     *
     * @param docFilePath 文档路径
     * @param pageNum     页号，为空时取 0
     * @param imageSize   图片大小
     * @return SDK调用结果
     */
    @Override
    public Pdf2ImageResult localPdf2Image(String devId, String docFilePath, String pageNum, String imageSize)
    {
        // The check below relies on a new result reporting code 0 until validateInput sets a
        // failure on it.
        Pdf2ImageResult result = new Pdf2ImageResult();

        //参数校验
        validateInput(devId, docFilePath, result);
        // A non-zero code means validation failed, so the adapter is never called for bad input.
        if (0 != result.getErrCode())
        {
            //参数校验失败
            return result;
        }

        try
        {
            LocalPdf2ImageModel model = (LocalPdf2ImageModel) ModelType.LocalPdf2Image.model();
            model.setFile(docFilePath);
            model.setImageSize(imageSize);
            // A null or empty page number becomes "0". imageSize is passed through with no check.
            if (StringHelper.isEmpty(pageNum))
            {
                pageNum = "0";
            }
            model.setPageNum(pageNum);
            // The adapter returns a JSON string, which is mapped onto Pdf2ImageResult.
            return JsonHelper.fromJson(ModelAdapter.getInstance().localPdf2Image(devId, model), Pdf2ImageResult.class);
        }
        catch (ServiceException e)
        {
            // ServiceException is caught before the general Exception so that ofServiceException
            // can keep its own error code.
            logger.error("localPdf2Image failed. code:{}, msg:{}", e.getErrCode(), e.getMessage());
            return ResultBuilder
                .ofServiceException(e,
                    Pdf2ImageResult.class);
        }
        catch (Exception e)
        {
            logger.error("localPdf2Image failed. msg:{}", e.getMessage());
            return ResultBuilder.ofException(e, Pdf2ImageResult.class);
        }

    }

    /**
     * 参数校验
     *
     * @param docFilePath 文件路径
     */
    private void validateInput(String devId, String docFilePath, Pdf2ImageResult result)
    {
        // Code 0 means no failure. Only the first failing check in the chain below sets a code.
        int errCode = 0;
        String msg = null;
        if (StringHelper.isEmpty(devId))
        {
            logger.error("pdf 2 image: devId is empty.");
            errCode = 9004;
            msg = ErrorMessages.get(9004);
        }
        else if (StringHelper.isEmpty(docFilePath))
        {
            logger.error("docFilePath is empty.");
            errCode = 1030;
            msg = ErrorMessages.get(1030);
        }
        else
        {
            File file = new File(docFilePath);
            // Both tests are needed: a directory exists but is not a file and is rejected here.
            if (!file.exists() || !file.isFile())
            {
                logger.error("file not exist. docFilePath:{}", docFilePath);
                errCode = 2005;
                msg = ErrorMessages.get(2005);
            }
            else
            {
                String docName = file.getName();
                if (StringHelper.isEmpty(docName))
                {
                    logger.error("file name is empty. docFilePath:{}", docFilePath);
                    errCode = 1031;
                    msg = ErrorMessages.get(1031);
                }
                else
                {
                    // 只接受扩展名为 pdf 的文件
                    String[] nameSplit = docName.split("\\.");
                    // The extension is the text after the last dot, compared ignoring case. For
                    // example, "a.v2.PDF" splits into ["a","v2","PDF"] and passes, while
                    // "a.pdf.txt" ends in "txt" and fails. A name made only of dots splits into an
                    // empty array, which the length test catches before indexing.
                    if (!(nameSplit.length > 0 && "pdf".equalsIgnoreCase(nameSplit[nameSplit.length - 1])))
                    {
                        logger.error("docName is invalid. docName:{}", docName);
                        errCode = 1031;
                        msg = ErrorMessages.get(1031);
                    }
                }
            }
        }

        // The result is written only on failure, so a valid input leaves it untouched.
        if (0 != errCode)
        {
            result.setErrCode(errCode);
            result.setMsg(msg);
        }
    }

}
