/*
 * Declares converting pages of a local PDF to images; the page and the size are passed as Strings.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.result.Pdf2ImageResult;

public interface FileService {

    Pdf2ImageResult localPdf2Image(String devId, String docFilePath, String pageNum, String imageSize);
}
