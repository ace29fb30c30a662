// Stand-in for the maker's library: turns a RestRequest into an Apache request.
package org.jfrog.client.http;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public final class HttpRequest {
    private HttpRequest() {
    }

    public static HttpRequestBase fromRestRequest(RestRequest request, String baseUrl, RequestConfig requestConfig) {
        String uri = baseUrl + request.getPath();
        HttpRequestBase httpRequest;
        if ("POST".equals(request.getMethod())) {
            HttpPost post = new HttpPost(uri);
            if (request.getBody() != null) {
                post.setEntity(new StringEntity(request.getBody(),
                        ContentType.create(request.getContentType(), request.getCharset())));
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(uri);
        }
        httpRequest.setConfig(requestConfig);
        return httpRequest;
    }
}
