// Stand-in for the esign utils library: errors of local PDF signing.
package esign.utils.exception;

import java.util.Arrays;

public enum SdkErrors implements CodedError {
    SIGN_ERROR(8001, "sign error"),
    SAVE_SIGN_LOG_FAILED(8002, "saving the sign log failed"),
    QRCODE_SIGN_TYPE_UNSUPPORTED(8003, "a QR code seal is not allowed with this sign type"),
    DST_DIR_NOT_EXIST(8004, "destination directory does not exist"),
    CREATE_DST_FILE_FAILED(2006, "saving the file failed"),
    DIGEST_FAILED(7002, "digest failed");

    private final int code;

    private final String message;

    SdkErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }

    public static ESignException fromCode(int errCode, String msg) {
        return new ESignException(errCode, msg);
    }

    /** The arguments are appended to the message; a Throwable among them becomes the cause. */
    public ESignException exception(Object... args) {
        StringBuilder detail = new StringBuilder();
        Throwable cause = null;
        for (Object arg : args) {
            if (arg instanceof SdkException) {
                SdkException e = (SdkException) arg;
                detail.append(' ').append(e.getErrCode()).append(' ').append(e.getMessage());
            } else {
                detail.append(' ').append(arg instanceof Throwable ? ((Throwable) arg).getMessage() : arg);
            }
            if (arg instanceof Throwable) {
                cause = (Throwable) arg;
            }
        }
        ESignException e = detail.length() == 0 ? toException() : toException(detail.toString().trim());
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
