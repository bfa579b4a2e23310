// Stand-in for Fast Android Networking's ANError: the failure of a request. A failed connection's
// message carries the cause's text (class name included), e.g.
// "java.net.SocketTimeoutException: timeout"; an error reply's has none.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause.toString(), cause);
    }
}
