/*
 * Copies code, title and message from an existing ApiException into this subtype.
 */
package com.evvidor.flink.api;

/**
 * Třída výjimky ApiException se zprávou.
 */
public class MessageApiException extends ApiException {

    public MessageApiException(ApiException apiException) {
        super(apiException.getCode(), apiException.getTitle(), apiException.getMessage());
    }
}
