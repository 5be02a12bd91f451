/*
 * Holds the shared settings for signing one PDF: output path, display name, owner password and a
 * flag for showing the seal image. Subclasses supply the source as a stream or as bytes and
 * release it through closeInputStream. They also report a source path through getSrcFileName,
 * which getFileName uses when no name was set.
 */
package com.valvotra.esign.sdk.tech.bean;

import esign.utils.exception.ESignException;
import esign.utils.StringHelper;

import java.io.File;
import java.io.InputStream;

public abstract class AbstractSignPdfBean {
    private static final String DEFAULT_FILE_NAME = "stream";
    public abstract InputStream getSrcStream() throws ESignException;

    public abstract byte[] getBytes() throws ESignException;

    public abstract void closeInputStream();
    /**
     * 输出文件
     */
    private String dstPdfFile;

    public String getDstPdfFile() {
        return dstPdfFile;
    }

    public void setDstPdfFile(String dstPdfFile) {
        this.dstPdfFile = dstPdfFile;
    }
    /**
     * 源文件名（可缺省，缺省时默认取文件路径中的文件名）
     */
    private String fileName;

    /**
     * Resolves the name in three steps. An explicitly set name wins. Otherwise the last path
     * element of getSrcFileName is used and cached into fileName, so '/tmp/in/a.pdf' gives
     * 'a.pdf'. Failing both, it returns the constant 'stream', which is not cached.
     */
    public String getFileName() {
        if (!StringHelper.isEmpty(fileName)) {
            return fileName;
        }
        if (!StringHelper.isEmpty(this.getSrcFileName())) {
            final File file = new File(this.getSrcFileName());
            this.fileName = file.getName();
            return this.fileName;
        }
        return DEFAULT_FILE_NAME;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }
    /**
     * 文件密码
     */
    private String ownerPassword;

    public String getOwnerPassword() {
        return this.ownerPassword;
    }

    public void setOwnerPassword(final String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }
    /**
     * 是否显示印章(默认不显示)
     */
    private boolean showImage;

    public boolean isShowImage() {
        return this.showImage;
    }

    public void setShowImage(final boolean showImage) {
        this.showImage = showImage;
    }

    protected abstract String getSrcFileName();
}
