/*
 * Holds one activity definition read through Gson, with type filters, display flags, jump-to-level
 * settings and a list of additional info entries. Several fields have no key annotation and so
 * match JSON names equal to their Java names. The no-args constructor sets empty-string and false
 * defaults that stay in place when the JSON lacks those keys.
 */
package com.evvidor.flink.api.dto.masterdata.activities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OctivityMasterDataDTO {
    /**
     * The key "sequence" fills activitySequenceId, which is separate from the unannotated
     * sequenceId field below.
     */
    @SerializedName("sequence")
    public long activitySequenceId;
    @SerializedName("activity_code")
    public String activityCode;
    /**
     * The key "activity_description_short" fills a field without the short suffix.
     */
    @SerializedName("activity_description_short")
    public String activityDescription;
    @SerializedName("reset")
    public boolean reset;
    @SerializedName("stop_type")
    public String stopType;
    @SerializedName("stop_type2")
    public String stopType2;
    @SerializedName("trip_type")
    public String tripType;
    @SerializedName("trip_type2")
    public String tripType2;
    @SerializedName("order_type")
    public String orderType;
    @SerializedName("hide_from_popupmenu")
    public boolean hideFromPopupmenu;
    @SerializedName("show_in_navigationmenu")
    public boolean showInNavigationmenu;
    @SerializedName("for_all_orders_in_stop")
    public boolean forAllOrdersInStop;
    @SerializedName("show_next_btn")
    public boolean showNextBtn;
    @SerializedName("no_store_registration")
    public boolean noStoreRegistration;
    @SerializedName("set_status")
    public String setStatus;
    @SerializedName("hide_condition")
    public String hideCondition;
    @SerializedName("extra_function")
    public String extraFunction;
    @SerializedName("persist_activity")
    public boolean persistActivity;
    @SerializedName("actionbar_showtype")
    public int actionbarShowtype;
    @SerializedName("only_on_close_stop")
    public boolean onlyOnCloseStop;
    @SerializedName("tabs_fixed_width_enable")
    public boolean tabsFixedWidthEnable;
    @SerializedName("tabs_fixed_width")
    public int tabsFixedWidth;
    @SerializedName("static_type")
    public String staticType;
    @SerializedName("customer_no")
    public long customerNo;
    @SerializedName("iconid")
    public long iconId;
    @SerializedName("disable_cancel_btn")
    public boolean disableCancelBtn;

    /**
     * This is not transient and has no annotation, so Gson reads and writes it as rowId.
     */
    public Long rowId;
    @SerializedName("jump_to_level")
    public String jumpToLevel;
    /**
     * This has no annotation, so only a JSON name "jumpFromLevel" would fill it; otherwise the
     * constructor's empty string stays.
     */
    public String jumpFromLevel;

    @SerializedName("jump_start_activity")
    public String jumpStartActivity;
    /**
     * The key "jump_button" fills jumpButtonTekst.
     */
    @SerializedName("jump_button")
    public String jumpButtonTekst;

    /**
     * These four strings have no annotation, so Gson matches their exact Java names; they stay
     * null when the JSON lacks those names.
     */
    public String levelFromId;
    public String levelToId;
    public String subfield;
    public String subtype;

    public long sequenceId;

    /**
     * Each element is parsed as an OctivityAdditionalInfoDTO; the field is null when the key is
     * missing.
     */
    @SerializedName("additional_info")
    public List<OctivityAdditionalInfoDTO> additionalInfoList;

    /**
     * The key "collect_offline_registrations" fills a field with a different, snake_case Java
     * name.
     */
    @SerializedName("collect_offline_registrations")
    public boolean offline_activity_send_registrations;

    /**
     * Gson calls this no-args constructor before filling fields, so keys that are absent keep
     * these values. An explicit JSON null on a string key still overwrites them with null.
     */
    public OctivityMasterDataDTO() {
        offline_activity_send_registrations = false;
        jumpToLevel = "";
        jumpFromLevel = "";
        jumpStartActivity = "";
        jumpButtonTekst = "";
    }
}
