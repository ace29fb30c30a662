// Stand-in for the maker's library: sets the trace header from a supplier.
package org.jfrog.client.http;

import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

@RequiredArgsConstructor
public class TraceIdRequestInterceptor implements HttpRequestInterceptor {
    public static final String TRACE_ID_HEADER = "uber-trace-id";
    private final Supplier<String> traceIdSupplier;

    @Override
    public void process(org.apache.http.HttpRequest request, HttpContext context) {
        String traceId = traceIdSupplier == null ? null : traceIdSupplier.get();
        if (traceId != null) {
            request.setHeader(TRACE_ID_HEADER, traceId);
        }
    }
}
