// Stand-in for the maker's library: a fully read HTTP response.
package org.jfrog.client.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class RestResponseImpl implements RestResponse {
    private final int statusCode;
    private final byte[] body;
    private final Charset charset;

    /**
     * Null bytes (no entity) give a null body; a null charset means UTF-8.
     */
    public RestResponseImpl(int statusCode, byte[] body, Charset charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset == null ? StandardCharsets.UTF_8 : charset;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public String getBodyAsString() {
        return body == null ? null : new String(body, charset);
    }
}
