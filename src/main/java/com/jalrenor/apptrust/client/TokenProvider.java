package com.jalrenor.apptrust.client;

import com.jalrenor.apptrust.client.model.TokenInfoModel;
import com.jalrenor.apptrust.client.model.TokenRequestModel;

/**
 * Handed in by the caller to create the tokens the client sends to the server.
 */
public interface TokenProvider {
    TokenInfoModel createToken(TokenRequestModel tokenRequest);
}
