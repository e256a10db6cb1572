/*
 * Wraps an ApiException, keeping its code and message while setting the title to null.
 */
package com.evvidor.flink.api;

/**
 * Třída výjimky při neplatném AccessTokenu.
 */
public class InvalidAccessTokenApiException extends ApiException {

    public InvalidAccessTokenApiException(ApiException apiException) {
        super(apiException.getCode(), null, apiException.getMessage());
    }
}
