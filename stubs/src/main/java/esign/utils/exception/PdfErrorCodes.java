// Stand-in for the esign utils library: errors of AcroForm field handling.
package esign.utils.exception;

public enum PdfErrorCodes implements CodedError {
    FIELD_NOT_FOUND(6013, "field not found");

    private final int code;

    private final String message;

    PdfErrorCodes(int code, String message) {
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
}
