// Stand-in for the esign utils library: builds result beans from codes, replies and exceptions.
package esign.utils.bean;

import com.valvotra.esign.sdk.tech.bean.result.Result;

import esign.util.constant.ErrorMessages;
import esign.utils.exception.CodedError;
import esign.utils.exception.SdkException;

public final class ResultBuilder {

    private static final int UNKNOWN_ERROR = 10000;

    private ResultBuilder() {
    }

    // The cases.

    public static <T extends Result> T fail(int errCode, Class<T> type) {
        return fail(errCode, ErrorMessages.get(errCode), false, type);
    }

    public static <T extends Result> T fail(int errCode, String msg, boolean errShow, Class<T> type) {
        T result;
        try {
            result = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("result type without a public no-arg constructor: " + type, e);
        }
        result.setErrCode(errCode);
        result.setMsg(msg);
        result.setErrShow(errShow);
        return result;
    }

    public static <T extends Result> T fail(Result source, Class<T> type) {
        return fail(source.getErrCode(), source.getMsg(), source.isErrShow(), type);
    }

    public static <T extends Result> T fail(SdkException e, Class<T> type) {
        return fail(e.getErrCode(), e.getMessage(), false, type);
    }

    public static <T extends Result> T fail(CodedError error, Class<T> type) {
        return fail(error.code(), error.message(), false, type);
    }

    public static <T extends Result> T fromException(Exception e, Class<T> type) {
        if (e instanceof SdkException) {
            return fail((SdkException) e, type);
        }
        return fail(UNKNOWN_ERROR, e.getMessage(), true, type);
    }

    // The aliases.

    public static <T extends Result> T ofErrCode(int errCode, Class<T> type) {
        return fail(errCode, type);
    }

    public static <T extends Result> T build(int errCode, Class<T> type) {
        return fail(errCode, type);
    }

    public static <T extends Result> T fromCode(int errCode, Class<T> type) {
        return fail(errCode, type);
    }

    public static <T extends Result> T fromErrCode(int errCode, Class<T> type) {
        return fail(errCode, type);
    }

    public static <T extends Result> T ofError(int errCode, String msg, boolean errShow, Class<T> type) {
        return fail(errCode, msg, errShow, type);
    }

    public static <T extends Result> T build(int errCode, String msg, boolean errShow, Class<T> type) {
        return fail(errCode, msg, errShow, type);
    }

    public static <T extends Result> T fromError(int errCode, String msg, boolean errShow, Class<T> type) {
        return fail(errCode, msg, errShow, type);
    }

    public static <T extends Result> T ofResult(Result source, Class<T> type) {
        return fail(source, type);
    }

    public static <T extends Result> T build(Result source, Class<T> type) {
        return fail(source, type);
    }

    public static <T extends Result> T fromResult(Result source, Class<T> type) {
        return fail(source, type);
    }

    public static <T extends Result> T build(SdkException e, Class<T> type) {
        return fail(e, type);
    }

    public static <T extends Result> T fromSdkException(SdkException e, Class<T> type) {
        return fail(e, type);
    }

    public static <T extends Result> T ofServiceException(SdkException e, Class<T> type) {
        return fail(e, type);
    }

    public static <T extends Result> T build(CodedError error, Class<T> type) {
        return fail(error, type);
    }

    public static <T extends Result> T fromThrowable(Exception e, Class<T> type) {
        return fromException(e, type);
    }

    public static <T extends Result> T ofUnexpected(Exception e, Class<T> type) {
        return fromException(e, type);
    }

    public static <T extends Result> T buildUnknown(Exception e, Class<T> type) {
        return fromException(e, type);
    }

    public static <T extends Result> T ofException(Exception e, Class<T> type) {
        return fromException(e, type);
    }
}
