// Stand-in for the esign utils library: error codes of the beans and of template signing.
package esign.utils.exception;

public enum ErrorCode implements CodedError {
    SUCCESS(0, "success"),
    PARAM_MISSING(2008, "missing argument"),
    FILE_NOT_FOUND(2005, "file does not exist"),
    IO_ERROR(2007, "file read failed"),
    ID_NO_TYPE_INVALID(1060, "id number type is invalid"),
    ILLEGAL_PARAMETERS(2009, "illegal parameters"),
    INVALID_SEAL_DATA(1037, "seal data is invalid"),
    TEMPLATE_SIGN_IO_ERROR(6001, "template sign io error"),
    STREAM_SIGN_IO_ERROR(6002, "stream sign io error"),
    STREAM_CLOSE_FAILED(6003, "closing the stream failed"),
    SIGN_SERVICE_ID_FAILED(6004, "creating the sign detail failed"),
    IMAGE_OUTPUT_FAILED(6005, "writing the seal image failed"),
    ACCOUNT_QUERY_FAILED(6006, "account query failed"),
    FILE_COPY_FAILED(6007, "file copy failed"),
    EMPTY_SIGNATURE_FIELD(6008, "signature field name is empty"),
    EMPTY_SIGNATURE_ACCOUNT(1025, "account id is empty"),
    MISSING_SEAL_SOURCE(6009, "neither seal data nor seal template is given"),
    NO_SIGNATURE_SETTINGS(6010, "no signature settings"),
    SEAL_ADAPT_FAILED(6011, "adapting the seal image failed"),
    EMPTY_PARAMETER(2008, "missing argument"),
    TEMP_FILE_SIGN_FAILED(6012, "signing through a temporary file failed");

    private final int code;

    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }

    public ESignException withMessage(String detail) {
        return toException(detail);
    }

    public ESignException withCause(Throwable cause) {
        ESignException e = toException(String.valueOf(cause.getMessage()));
        e.initCause(cause);
        return e;
    }
}
