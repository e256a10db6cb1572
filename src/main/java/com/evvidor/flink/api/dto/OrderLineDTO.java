/*
 * An order line read from JSON: ID, type, group, expand flag, register-as details and a content
 * map. It also holds pickitemId and two added flags, which Gson maps under their Java names.
 * getDesignMap flattens the line into one string map, and equals and hashCode treat lines as equal
 * when all these fields match.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class OrderLineDTO {
    /**
     * Gson type for List<OrderLineDTO>, needed because the element type of a generic list is
     * erased at runtime.
     */
    public static final Type TYPE_TOKEN = new TypeToken<List<OrderLineDTO>>() {
    }.getType();

    @SerializedName("order_line_id")
    public String orderLineId;
    @SerializedName("order_line_type")
    public String orderLineType;
    @SerializedName("group")
    public String group;
    @SerializedName("expand_group")
    public Boolean expandGroup;
    @SerializedName("register_as")
    public RegisterAsDTO registerAs;

    @SerializedName("content")
    public HashMap<String, String> content;

    public String pickitemId;
    public boolean zeroControlAdded;
    public boolean orderLinesAdded;

    /**
     * Builds a fresh map. order_line_id, order_line_type and group go in first, then registerAs
     * entries, then content entries, so content wins on any clash. For example, content
     * {order_line_type=X} replaces the line's own type. Null fields are stored as null values.
     */
    public HashMap<String, String> getDesignMap() {
        HashMap<String, String> result = new HashMap<>();
        result.put("order_line_id", orderLineId);
        result.put("order_line_type", orderLineType);
        result.put("group", group);
        if (registerAs != null)
            result.putAll(registerAs.getDesignMap());
        if (content != null)
            result.putAll(content);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrderLineDTO)) return false;

        OrderLineDTO that = (OrderLineDTO) o;

        if (orderLinesAdded != that.orderLinesAdded) return false;
        if (zeroControlAdded != that.zeroControlAdded) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (expandGroup != null ? !expandGroup.equals(that.expandGroup) : that.expandGroup != null)
            return false;
        if (group != null ? !group.equals(that.group) : that.group != null) return false;
        // Calls equals on this object's orderLineId, so that ID must not be null. A null ID on the
        // other object just returns false.
        if (!orderLineId.equals(that.orderLineId)) return false;
        if (orderLineType != null ? !orderLineType.equals(that.orderLineType) : that.orderLineType != null)
            return false;

        if (pickitemId != null ? !pickitemId.equals(that.pickitemId) : that.pickitemId != null) return false;
        return registerAs != null ? registerAs.equals(that.registerAs) : that.registerAs == null;
    }

    /**
     * Hashes the same fields as equals. As an example, take a line with only orderLineId set and
     * every other field null or false. Each of the eight later steps then adds 0, so the result is
     * orderLineId.hashCode() multiplied by 31 eight times, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = orderLineId.hashCode();
        result = 31 * result + (pickitemId != null ? pickitemId.hashCode() : 0);
        result = 31 * result + (orderLineType != null ? orderLineType.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (expandGroup != null ? expandGroup.hashCode() : 0);
        result = 31 * result + (registerAs != null ? registerAs.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (zeroControlAdded ? 1 : 0);
        result = 31 * result + (orderLinesAdded ? 1 : 0);
        return result;
    }
}
