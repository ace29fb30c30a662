package com.jalrenor.apptrust.client.activityLog;

/**
 * A client over the shared gRPC channel.
 */
public interface ActivityLogClient {
}
