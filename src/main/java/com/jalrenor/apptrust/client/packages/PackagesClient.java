package com.jalrenor.apptrust.client.packages;

/**
 * A client over the shared gRPC channel.
 */
public interface PackagesClient {
}
