// Stand-in for the maker's library: builds a pooled Apache HTTP client.
package org.jfrog.client.http;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpBuilder {
    private final HttpClientBuilder clientBuilder = HttpClientBuilder.create();
    private final RequestConfig.Builder requestConfig = RequestConfig.custom();

    public HttpBuilder connectionTimeout(int millis) {
        requestConfig.setConnectTimeout(millis);
        return this;
    }

    public HttpBuilder socketTimeout(int millis) {
        requestConfig.setSocketTimeout(millis);
        return this;
    }

    public HttpBuilder maxTotalConnections(int max) {
        clientBuilder.setMaxConnTotal(max);
        return this;
    }

    public HttpBuilder maxConnectionsPerRoute(int max) {
        clientBuilder.setMaxConnPerRoute(max);
        return this;
    }

    /**
     * Interceptors run in the order added; a null one is skipped.
     */
    public HttpBuilder addRequestInterceptor(HttpRequestInterceptor interceptor) {
        if (interceptor != null) {
            clientBuilder.addInterceptorLast(interceptor);
        }
        return this;
    }

    public HttpBuilder addResponseInterceptor(HttpResponseInterceptor interceptor) {
        if (interceptor != null) {
            clientBuilder.addInterceptorLast(interceptor);
        }
        return this;
    }

    public HttpBuilder noHostVerification(boolean noHostVerification) {
        if (noHostVerification) {
            clientBuilder.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE);
        }
        return this;
    }

    public CloseableHttpClientDecorator build() {
        RequestConfig config = requestConfig.build();
        return new CloseableHttpClientDecorator(clientBuilder.setDefaultRequestConfig(config).build(), config);
    }
}
