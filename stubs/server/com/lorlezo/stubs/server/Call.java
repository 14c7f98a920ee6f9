// Stand-in for the app's server (see AppServer): one request.
package com.lorlezo.stubs.server;

import java.util.List;
import java.util.Map;

/**
 * One request as an endpoint sees it: its path, its parameters (the query, then the form fields or
 * the text parts of a multipart body; a repeated name keeps its last value, as in the sign), its
 * file parts, and the signed-in user (null for a guest).
 */
final class Call {
    final String path;
    final Map<String, String> params;
    final List<Protocol.Part> files;
    private final Store.User user;

    Call(String path, Map<String, String> params, List<Protocol.Part> files, Store.User user) {
        this.path = path;
        this.params = params;
        this.files = files;
        this.user = user;
    }

    /** The parameter, or "" when absent. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The parameter; refused when absent or empty. */
    String required(String name) {
        String value = param(name);
        if (value.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 " + name);
        }
        return value;
    }

    /** The signed-in user, or null for a guest. */
    Store.User userOrGuest() {
        return user;
    }

    /** The signed-in user; refused for a guest. */
    Store.User user() {
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }
}
