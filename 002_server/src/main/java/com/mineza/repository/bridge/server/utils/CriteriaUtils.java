/*
 * Copies optional filter values from a JSON request payload into criteria setters. Each setter is
 * called only when its attribute holds a usable value, so a missing field leaves the target's
 * current value unchanged.
 */
package com.mineza.repository.bridge.server.utils;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.LongConsumer;
import java.util.stream.Collectors;

public class CriteriaUtils {

    private CriteriaUtils() {}

    /**
     * Reads the keys "from" and "to". Zero or a negative number counts as unset: for example,
     * {"from":0,"to":1700} calls only toSetter, with 1700.
     */
    public static void setFromAndTo(JsonObject payload, LongConsumer fromSetter, LongConsumer toSetter) {
        setFromLong(payload, "from", fromSetter);
        setFromLong(payload, "to", toSetter);
    }

    public static void setFromLong(JsonObject payload, String attribute, LongConsumer setter) {
        // getLong throws ClassCastException when the attribute is present but is not a number.
        Long value = payload.getLong(attribute);
        if (value != null && value > 0) {
            setter.accept(value);
        }
    }

    public static void setFromString(JsonObject payload, String attribute, Consumer<String> setter) {
        String value = payload.getString(attribute);
        if (value != null && !value.isEmpty()) {
            setter.accept(value);
        }
    }

    public static void setFromBoolean(JsonObject payload, String attribute, Consumer<Boolean> setter) {
        Boolean value = payload.getBoolean(attribute);
        if (value != null) {
            setter.accept(value);
        }
    }

    public static void setFromStringJsonArray(JsonObject payload, String attribute, Consumer<Set<String>> setter) {
        JsonArray array = payload.getJsonArray(attribute);
        if (array != null) {
            // Objects.toString turns each element into text, so numbers become strings and a JSON
            // null becomes "null". Duplicates merge into one Set entry, and an empty array still
            // calls the setter with an empty set.
            Set<String> ids = array.stream().map(Objects::toString).collect(Collectors.toSet());
            setter.accept(ids);
        }
    }
}
