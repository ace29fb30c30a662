/*
 * Sends JSON REST requests to the application lifecycle service through the local router and turns
 * the replies into typed objects or exceptions. The constructor builds a pooled Apache client,
 * whose interceptors are built from the usage source, node id and service id, and it also fixes
 * the base URL. Every call then goes through rest(), which attaches a bearer token from the shared
 * token holder. On a 401, rest() asks the holder for a new token and retries once. Any
 * non-successful status or I/O failure ends in ApplicationLifecycleClientException.
 */
package com.jalrenor.apptrust.client.http;

import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilder;
import com.jalrenor.apptrust.client.exception.ApplicationLifecycleClientException;
import com.jalrenor.apptrust.client.token.TokenHolder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.jfrog.client.http.CloseableHttpClientDecorator;
import org.jfrog.client.http.HttpBuilder;
import org.jfrog.client.http.HttpRequest;
import org.jfrog.client.http.RestRequest;
import org.jfrog.client.http.RestResponse;
import org.jfrog.client.http.RestResponseImpl;
import org.jfrog.client.http.TraceIdRequestInterceptor;
import org.jfrog.common.JsonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The HTTP client to the application lifecycle server.
 */
public class HttpClient implements AutoCloseable {
    private static final Logger log = LoggerFactory.getLogger(HttpClient.class);
    private static final String API_V1 = "api/v1";
    private static final String AUTHORIZATION_BEARER_PREFIX = "Bearer ";
    private static final String APPTRUST_URL_CONTEXT = "apptrust";

    private final CloseableHttpClientDecorator closableHttpClient;
    private final String applicationServerUrl;
    private final TokenHolder tokenHolder;

    public HttpClient(ApplicationLifecycleClientBuilder domainClientBuilder, TokenHolder tokenHolder, String usageSource) {
        this(domainClientBuilder, tokenHolder, usageSource, domainClientBuilder.getNodeId(), domainClientBuilder.getServiceId());
    }

    public HttpClient(ApplicationLifecycleClientBuilder domainClientBuilder, TokenHolder tokenHolder,
                      String usageSource, String nodeId, String serviceId) {
        // The router port, timeouts and pool limits are read from the builder once here; later
        // numeric changes to the builder do not affect this client.
        closableHttpClient = toHttpBuilder(domainClientBuilder, usageSource, nodeId, serviceId).build();
        this.tokenHolder = tokenHolder;
        this.applicationServerUrl = String.format("http://localhost:%s/%s/%s", domainClientBuilder.getRouterPort(),
                APPTRUST_URL_CONTEXT, API_V1);
    }

    /**
     * Convert the builder to an HTTP builder.
     */
    private static HttpBuilder toHttpBuilder(ApplicationLifecycleClientBuilder domainBuilder, String usageSource,
                                             String nodeId, String serviceId) {
        // Total and per-route pool limits are both set to maxConnections because every request
        // goes to localhost, so the default of 20 allows up to 20 concurrent connections. The
        // builder's HttpProcessor is registered last, as both a request and a response
        // interceptor. Host verification is turned off.
        return new HttpBuilder()
                .connectionTimeout(domainBuilder.getConnectionTimeoutMillis())
                .socketTimeout(domainBuilder.getRequestTimeoutMillis())
                .maxTotalConnections(domainBuilder.getMaxConnections())
                .maxConnectionsPerRoute(domainBuilder.getMaxConnections())
                .addRequestInterceptor(new TraceIdRequestInterceptor(domainBuilder.getTraceHeaderSupplier()))
                .addRequestInterceptor(new HeadersRequestInterceptor(nodeId, serviceId))
                .addRequestInterceptor(new TenantIdRequestInterceptor(usageSource))
                .noHostVerification(true)
                .addRequestInterceptor(domainBuilder.getHttpProcessor())
                .addResponseInterceptor(domainBuilder.getHttpProcessor());
    }

    /**
     * Perform a GET request to the Application Lifecycle server.
     *
     * @param apiPath      The request apiPath.
     * @param responseType The returned entity type.
     * @param <R>          The returned entity type.
     * @return The requested entity.
     */
    public <R> Optional<R> get(String apiPath, Class<R> responseType) {
        RestRequest.Builder request = RestRequest.get(apiPath);
        return handleRestRequest(responseType, request);
    }

    /**
     * Unlike get(), this returns the raw body, and it treats a blank body as an error even when
     * the status was successful.
     */
    public String getString(String apiPath) {
        RestRequest.Builder request = RestRequest.get(apiPath);
        RestResponse restResponse = rest(request.build());
        String responseBody = restResponse.getBodyAsString();
        if (StringUtils.isBlank(responseBody)) {
            throw new ApplicationLifecycleClientException("got empty response");
        }
        return responseBody;
    }

    /**
     * Perform a POST request to the application lifecycle server with a new Entity to create.
     *
     * @param apiPath      The request apiPath.
     * @param body         The entity in json string format
     * @param responseType The returned entity type.
     * @param <R>          The returned entity type.
     * @return The created entity.
     */
    public <R> Optional<R> post(String apiPath, String body, Class<R> responseType) {
        // The body is sent as UTF-8 with an application/json content type, and the reply is parsed
        // as for get().
        RestRequest.Builder request = RestRequest.post(apiPath)
                .body(body, StandardCharsets.UTF_8)
                .contentType(ContentType.APPLICATION_JSON.getMimeType());
        return handleRestRequest(responseType, request);
    }

    @Nonnull
    public <R> Optional<R> handleRestRequest(Class<R> responseType, RestRequest.Builder request) {
        RestResponse restResponse = rest(request.build());
        if (responseType != Void.class) {
            String responseBody = restResponse.getBodyAsString();
            if (StringUtils.isBlank(responseBody)) {
                throw new ApplicationLifecycleClientException(
                        String.format("Fetched null response from store, Status code: %s", restResponse.getStatusCode()));
            }
            return Optional.of(JsonUtils.getInstance().readValue(responseBody, responseType));
        }
        return Optional.empty();
    }

    /**
     * Execute the request and retry if needed.
     */
    public RestResponse rest(@Nonnull RestRequest request) {
        // The path is resolved against the base URL, and the request takes the client's default
        // request config.
        HttpRequestBase httpRequest = HttpRequest.fromRestRequest(request, applicationServerUrl, closableHttpClient.getDefaultRequestConfig());
        // The token actually sent is kept so that it can be passed to recreateToken if the server
        // rejects it.
        String requestAuthToken = tokenHolder.getAuthToken();
        try {
            RestResponse response = execute(httpRequest, requestAuthToken);
            // Only a 401 leads to a retry; any other status is checked once, and a failure throws
            // with the status and body.
            if (response.getStatusCode() != HttpStatus.SC_UNAUTHORIZED) {
                return returnSuccessfulResponseElseThrow(response, request.getPath());
            }

            // Token is not valid, get a new token updated against the server and try to send the request again.
            requestAuthToken = tokenHolder.recreateToken(requestAuthToken);
            // There is exactly one retry, and a second 401 ends in an exception. The same request
            // object is sent again with its Authorization header overwritten.
            response = execute(httpRequest, requestAuthToken);
            return returnSuccessfulResponseElseThrow(response, request.getPath());
        } catch (IOException e) {
            log.error("Caught IO Exception while executing {}", request.getPath(), e);
            throw new ApplicationLifecycleClientException(
                    String.format("Unable to send request to '%s'. Caught IO Exception",
                            httpRequest.getURI()
                    ), e);
        }
    }

    private RestResponse execute(@Nonnull HttpRequestBase httpRequest, String requestAuthToken) throws IOException {
        log.debug("Executing : {} {}", httpRequest.getMethod(), httpRequest.getURI());
        // setHeader replaces any earlier Authorization value, so the retried request carries only
        // the new token.
        httpRequest.setHeader(HttpHeaders.AUTHORIZATION, AUTHORIZATION_BEARER_PREFIX + requestAuthToken);
        // createRestResponse reads the whole body into memory before the response is closed, so
        // the returned object no longer needs the connection.
        try (CloseableHttpResponse response = closableHttpClient.execute(httpRequest)) {
            return createRestResponse(response);
        }
    }

    /**
     * The message includes the request path, the status code and the response body, and it is
     * logged at error level before being thrown.
     */
    private RestResponse returnSuccessfulResponseElseThrow(RestResponse restResponse, String reqPath) {
        if (restResponse.isSuccessful()) {
            return restResponse;
        }

        String message = String.format("Failed executing %s, with response code: %s and response message: %s",
                reqPath,
                restResponse.getStatusCode(),
                restResponse.getBodyAsString());
        log.error(message);
        throw new ApplicationLifecycleClientException(message);
    }

    private RestResponse createRestResponse(CloseableHttpResponse response) throws IOException {
        int statusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        // The charset is null when the reply's content type names none; a missing entity gives a
        // null body.
        ContentType contentType = ContentType.getOrDefault(entity);
        Charset charset = contentType == null ? null : contentType.getCharset();
        byte[] bytes = entity == null ? null : EntityUtils.toByteArray(entity);
        return new RestResponseImpl(statusCode, bytes, charset);
    }

    @Override
    public void close() {
        closeClient();
    }

    private void closeClient() {
        try {
            closableHttpClient.close();
        } catch (IOException e) {
            throw new ApplicationLifecycleClientException("Failed to shutdown the http client", e);
        }
    }
}
