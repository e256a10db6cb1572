package com.evvidor.flink.api;

import com.google.gson.annotations.SerializedName;

/**
 * Error reported by the server in the "error" object of a reply ({"code", "title", "message"}).
 * It is a BaseFlinkException, so the server calls pass it on unwrapped.
 */
public class ApiException extends BaseFlinkException {

    @SerializedName("code")
    private int code;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    public ApiException(int code, String title, String message) {
        super(message);
        this.code = code;
        this.title = title;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The server's text; Gson fills the field directly, so it is returned from there.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * The server's text: Utils.getErrorMessage shows toString() to the user for a server error.
     */
    @Override
    public String toString() {
        return message;
    }
}
