// Stand-in for the maker's library: a fully read HTTP response.
package org.jfrog.client.http;

public interface RestResponse {
    int getStatusCode();

    boolean isSuccessful();

    String getBodyAsString();
}
