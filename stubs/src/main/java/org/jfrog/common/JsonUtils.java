// Stand-in for the maker's library: JSON reading on Jackson.
package org.jfrog.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

public final class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();
    private final ObjectMapper mapper = new ObjectMapper();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T readValue(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
