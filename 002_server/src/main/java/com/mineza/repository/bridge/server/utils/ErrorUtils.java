/*
 * Builds the JSON error body, with the fields code and message, as an encoded string.
 */
package com.mineza.repository.bridge.server.utils;

import io.vertx.core.json.JsonObject;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ErrorUtils {

    public static final String UNEXPECTED_ERROR_MSG = "Unexpected error from the bridge";

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    public static String format(Integer code, String message) {
        // A missing or non-positive code becomes 500: for example, format(0, null) gives
        // {"code":500,"message":"Unexpected error from the bridge"}.
        if (code == null || code <= 0) {
            code = 500;
        }
        if (message == null) {
            message = UNEXPECTED_ERROR_MSG;
        }
        return JsonObject.of(KEY_CODE, code, KEY_MESSAGE, message).encode();
    }
}
