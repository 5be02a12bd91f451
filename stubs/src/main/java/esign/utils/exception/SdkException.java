// Stand-in for the esign utils library: the root checked exception of the SDK, carrying an error code and message.
package esign.utils.exception;

public class SdkException extends Exception {

    private static final long serialVersionUID = 1L;

    private int errCode;

    private String msg;

    public SdkException() {
        super();
    }

    public SdkException(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }

    public SdkException(Throwable cause) {
        super(cause);
        this.msg = cause == null ? null : cause.getMessage();
    }

    public SdkException withCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public int getCode() {
        return errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
