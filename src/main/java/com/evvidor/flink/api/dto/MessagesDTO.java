/*
 * A batch of messages: the last received message, a message list, and the same three notify IDs
 * that other responses carry.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagesDTO {
    @SerializedName("last_received_message")
    public MessageDTO lastReceivedMessage;

    @SerializedName("messages")
    public List<MessageDTO> messages;

    @SerializedName("masterDataNotifyID")
    public long masterDataNotifyID;
    @SerializedName("messageNotifyID")
    public long messageNotifyID;
    @SerializedName("tripNotifyID")
    public long tripNotifyID;
}
