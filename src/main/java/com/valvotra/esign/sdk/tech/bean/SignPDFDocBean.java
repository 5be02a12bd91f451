/*
 * Describes a PDF to sign, either by file path or by an in-memory byte array, together with the
 * output path, password and seal-image display settings. The constructor chosen fixes the mode.
 * Path constructors leave the stream null, while byte constructors switch on stream mode and set
 * the source path to the constant 'stream'. validator checks the input the chosen mode requires,
 * getRealName derives a display name, and getImage falls back to a bundled logo when no seal image
 * was given.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.impl.checker.IParametersValidator;
import com.valvotra.tech.sdk.utils.ImageUtils;

import esign.utils.StringHelper;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class SignPDFDocBean implements IParametersValidator {

    private static final String STREAM = "stream";
    /**
     * 待签署文件路径
     */
    private String srcFile;

    /**
     * 签署后文件路径
     */
    private String dstFile;


    /**
     * 待签署文件流
     */
    private byte[] stream;

    private String fileName;

    /**
     * 文件加密密码
     */
    private String ownerPassword;

    /**
     * 文件模式，文件类型或者流类型
     * <p>
     * true-流模式 默认为false
     * </p>
     */
    private boolean isStreamMode = false;

    /**
     * 签署模式
     * <p>
     * true-简易签名模式
     * </p>
     */
    private boolean isSimple = false;

    /**
     * 是否显示签章（默认不出现）
     */
    private boolean showImage;

    /**
     * 印章图片，默认平台Logo
     */
    private byte[] image;


    /**
     * 印章图片显示宽度，默认：60
     */
    private float imageShowWidth = 60F;

    /**
     * 印章图片显示高度，默认：60
     */
    private float imageShowHeight = 60F;

    public SignPDFDocBean(String srcFile, String dstFile, String fileName) {
        this(srcFile, dstFile, fileName, "");
    }

    public SignPDFDocBean(String srcFile, String dstFile, String fileName, String ownerPassword) {
        this.srcFile = srcFile;
        this.dstFile = dstFile;
        this.fileName = fileName;
        // A null password is normalised to an empty string, so getOwnerPassword never returns null
        // after construction.
        this.ownerPassword = ownerPassword == null ? "" : ownerPassword;
        this.stream = null;
    }

    public SignPDFDocBean(byte[] stream, String fileName) {
        this(stream, fileName, "");
    }

    public SignPDFDocBean(byte[] stream, String fileName, String ownerPassword) {
        this(stream, fileName, ownerPassword, null);
    }

    public SignPDFDocBean(byte[] stream,
                          String fileName,
                          String ownerPassword,
                          String dstFile) {
        this.stream = stream;
        this.fileName = fileName;
        this.ownerPassword = ownerPassword == null ? "" : ownerPassword;
        this.dstFile = dstFile;
        // Marks stream mode, so validator checks the byte array instead of srcFile and getRealName
        // falls back to 'stream' rather than reading a path.
        isStreamMode = true;
        this.srcFile = STREAM;
    }


    public String getSrcFile() {
        return srcFile;
    }

    public void setSrcFile(String srcFile) {
        this.srcFile = srcFile;
    }

    public String getDstFile() {
        return dstFile;
    }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    public String getFileName() {
        return getRealName();
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public boolean isStreamMode() {
        return isStreamMode;
    }

    public boolean isSimple() {
        return isSimple;
    }

    public void setSimple(boolean simple) {
        isSimple = simple;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public byte[] getImage() {
        // Loads the logo lazily on first use and caches it. If reading fails, the field stays
        // null, null is returned and the next call tries again.
        if (this.image == null) {
            try {
                this.image = getLogoImage();
            } catch (IOException e) {
                // 忽略
            }
        }
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public float getImageShowWidth() {
        return imageShowWidth;
    }

    public void setImageShowWidth(float imageShowWidth) {
        this.imageShowWidth = imageShowWidth;
    }

    public float getImageShowHeight() {
        return imageShowHeight;
    }

    public void setImageShowHeight(float imageShowHeight) {
        this.imageShowHeight = imageShowHeight;
    }

    /**
     * Returns the set file name if it is non-empty. Otherwise it returns 'stream' in stream mode,
     * or the last element of srcFile in path mode, so '/data/in/contract.pdf' gives
     * 'contract.pdf'. In path mode with no name, srcFile must not be null, since new File(null)
     * throws NullPointerException.
     */
    public String getRealName() {
        if (!StringHelper.isEmpty(fileName)) {
            return fileName;
        }
        if (isStreamMode()) {
            return STREAM;
        } else {
            final File file = new File(srcFile);
            return file.getName();
        }
    }
    @Override
    public int validator() {
        // Returns 9007 for a null or empty byte array in stream mode and 2005 for an empty source
        // path in path mode. It returns 0 when the mode's input is present; the output path is not
        // checked.
        if(isStreamMode){
            if(stream == null || stream.length <= 0){
                return 9007;
            }
        }else{
            if(StringHelper.isEmpty(this.srcFile)){
                return 2005;
            }
        }
        return 0;
    }


    private byte[] getLogoImage() throws IOException {
        return ImageUtils.toBytes(ImageIO.read(SignPDFDocBean.class.getResource("/images/logo.png")), "png");
    }
}
