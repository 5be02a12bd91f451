// Stand-in for the esign utils library: an error reported by a service call.
package esign.utils.exception;

public class ServiceException extends SdkException {

    private static final long serialVersionUID = 1L;

    public ServiceException(int errCode, String msg) {
        super(errCode, msg);
    }
}
