/*
 * Holds the shared GrpcClient, set through the constructor Lombok generates for the final field.
 */
package com.jalrenor.apptrust.client.activityLog;

import com.jalrenor.apptrust.client.grpc.GrpcClient;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActivityLogClientImpl implements ActivityLogClient {
    private final GrpcClient grpcClient;
}
