// Stand-in for the app's server (see AppServer): its error replies.
package com.lorlezo.stubs.server;

/**
 * A refusal: answered in the app's reply shape with this code (never "200") and message, which
 * GsonResponseBodyConverter and WebManager.flatResult turn into an error for the caller.
 */
final class ApiError extends RuntimeException {
    /** A parameter is missing or wrong, or the request breaks a rule (wrong password ...). */
    static final String BAD_REQUEST = "400";
    /** The request needs a signed-in user and carries none (token "0"). */
    static final String NOT_LOGGED_IN = "401";
    /** The sign is absent or does not match. */
    static final String BAD_SIGN = "403";
    /** No such endpoint on this server. */
    static final String NOT_FOUND = "404";
    /** The token is no longer valid (signed in elsewhere): the app's "account offline" code. */
    static final String OFFLINE = "1001";

    final String code;

    ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
