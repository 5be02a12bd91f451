// Stand-in for the esign utils library: the exception every error-code factory builds.
package esign.utils.exception;

public class ESignException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public ESignException(int errCode, String msg) {
        super(errCode, msg);
    }
}
