// Stand-in for the esign utils library: what every error-code enum shares.
package esign.utils.exception;

public interface CodedError {

    int code();

    String message();

    default ESignException toException() {
        return new ESignException(code(), message());
    }

    default ESignException toException(String detail) {
        return new ESignException(code(), message() + ": " + detail);
    }
}
