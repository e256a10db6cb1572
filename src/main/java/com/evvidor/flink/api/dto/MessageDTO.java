/*
 * A message with its ID, sender ID and name, creation and received times, direction, text and
 * received flag.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MessageDTO {

    @SerializedName("message_id")
    public String messageId;

    @SerializedName("sender_id")
    public long sender_id;
    @SerializedName("sender_name")
    public String sender_name;
    @SerializedName("create_time")
    public Date createTime;
    @SerializedName("direction")
    public int direction;
    @SerializedName("message")
    public String message;
    @SerializedName("received_time")
    public Date _receivedTime;
    /**
     * The received state is an int, not a boolean.
     */
    @SerializedName("is_received")
    public int is_received;

    /**
     * Gson skips these transient fields, so they are never read from or written to JSON.
     */
    transient public Long rowId;
    transient public Date sendOrReadTime;

}
