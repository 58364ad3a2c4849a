package lib.net.http.callback;

/**
 * Why a request failed: the http status, or -1 when no response came, and a message.
 */
public class RequestError {

    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
