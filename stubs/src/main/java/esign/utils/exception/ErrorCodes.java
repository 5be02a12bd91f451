// Stand-in for the esign utils library: error codes of documents, events and batch signing.
package esign.utils.exception;

public enum ErrorCodes implements CodedError {
    FILE_READ_FAILED(2005, "file read failed"),
    PARAM_EMPTY(2008, "missing argument"),
    OBJECTS_OUT_OF_RANGE(7001, "event objects out of range"),
    DIGEST_FAILED(7002, "digest failed"),
    UPLOAD_FAILED(7003, "file upload failed"),
    SIGN_SERVICE_ID_EMPTY(7004, "sign service id is empty"),
    FILE_UPLOAD_FAILED(7003, "file upload failed"),
    FILE_MD5_FAILED(7002, "digest failed"),
    PARAM_INVALID(2009, "illegal parameters"),
    SIGN_FILE_LIMIT_EXCEEDED(7005, "too many files to sign"),
    SIGN_FILE_EMPTY(7006, "no file to sign");

    private final int code;

    private final String message;

    ErrorCodes(int code, String message) {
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

    public ESignException exception() {
        return toException();
    }
}
