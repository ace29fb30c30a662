package com.jalrenor.apptrust.client.application;

/**
 * A client over the shared gRPC channel.
 */
public interface ApplicationClient {
}
