package com.jalrenor.apptrust.client.imports;

/**
 * A client over the shared gRPC channel.
 */
public interface ImportClient {
}
