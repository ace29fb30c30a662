package com.jalrenor.apptrust.client.build;

/**
 * A client over the shared gRPC channel.
 */
public interface BuildClient {
}
