// Stand-in for the maker's library: a request relative to a base URL.
package org.jfrog.client.http;

import java.nio.charset.Charset;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RestRequest {
    private final String method;
    private final String path;
    private final String body;
    private final Charset charset;
    private final String contentType;

    public static Builder get(String path) {
        return new Builder("GET", path);
    }

    public static Builder post(String path) {
        return new Builder("POST", path);
    }

    public static class Builder {
        private final String method;
        private final String path;
        private String body;
        private Charset charset;
        private String contentType = "text/plain";

        private Builder(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public Builder body(String body, Charset charset) {
            this.body = body;
            this.charset = charset;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RestRequest build() {
            return new RestRequest(method, path, body, charset, contentType);
        }
    }
}
