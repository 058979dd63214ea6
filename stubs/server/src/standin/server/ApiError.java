// Part of the stand-in server for the app's backend: a non-OK answer (code + msg) thrown by a handler.
package standin.server;

/** Thrown by a handler to answer {@code {"code":code,"msg":msg}}; HTTP status stays 200. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;
    final Object data;

    ApiError(int code, String msg) {
        this(code, msg, null);
    }

    ApiError(int code, String msg, Object data) {
        super(msg, null, false, false);
        this.code = code;
        this.data = data;
    }

    /** Codes the app knows, plus 400 for bad input and 404 for missing things. */
    static final int AUTH_FAILED = 10505;
    static final int BALANCE_NOT_ENOUGH = 10506;
    static final int NOT_VIP = 10508;
    static final int VIP_MOMENT_QUOTA = 10509;
    static final int FREE_MOMENT_QUOTA = 10601;
    static final int NOT_NUMBER_ACCESS = 10602;
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;

    static ApiError bad(String msg) {
        return new ApiError(BAD_REQUEST, msg);
    }

    static ApiError notFound(String msg) {
        return new ApiError(NOT_FOUND, msg);
    }
}
