// Part of the app's server stand-in (see ApiStandIn): a call that the server refuses, with its message.
package server;

public class Refusal extends RuntimeException {
    /** The newer API's "sign in again" (the older API's errcode "2"). */
    public static final int SIGN_IN = 10002;
    /** Any other refusal: the app shows the message. */
    public static final int FAILED = 10004;

    final int code;

    public Refusal(String message) {
        this(FAILED, message);
    }

    public Refusal(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The older API's errcode for it: "2" sign in again, "1" any other. */
    String errcode() {
        return code == SIGN_IN ? "2" : "1";
    }
}
