/*
 * Keeps the GrpcClient passed to the constructor Lombok generates for its final field.
 */
package com.jalrenor.apptrust.client.application;

import com.jalrenor.apptrust.client.grpc.GrpcClient;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ApplicationClientImpl implements ApplicationClient {
    private final GrpcClient grpcClient;
}
