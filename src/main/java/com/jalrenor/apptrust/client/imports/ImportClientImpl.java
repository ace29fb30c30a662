/*
 * Holds the shared GrpcClient handed to the constructor Lombok generates for the final field.
 */
package com.jalrenor.apptrust.client.imports;

import com.jalrenor.apptrust.client.grpc.GrpcClient;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ImportClientImpl implements ImportClient {
    private final GrpcClient grpcClient;
}
