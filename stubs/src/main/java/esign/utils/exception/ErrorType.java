// Stand-in for the esign utils library: errors of seal lookups.
package esign.utils.exception;

public enum ErrorType implements CodedError {
    SEAL_DATA_INVALID(1037, "seal data is invalid");

    private final int code;

    private final String message;

    ErrorType(int code, String message) {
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

    public ESignException newException() {
        return toException();
    }

    public static ESignException of(int errCode, String msg) {
        return new ESignException(errCode, msg);
    }
}
