// Stand-in for the maker's library: an Apache HTTP client with its default request config.
package org.jfrog.client.http;

import java.io.Closeable;
import java.io.IOException;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;

@RequiredArgsConstructor
public class CloseableHttpClientDecorator implements Closeable {
    private final CloseableHttpClient client;
    @Getter
    private final RequestConfig defaultRequestConfig;

    public CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    @Override
    public void close() throws IOException {
        client.close();
    }
}
