/*
 * Holds the whole master data payload read through Gson. It has lists for groups, icons, dynamic
 * fields, goods, translations, picklists, vehicles, users, drivers, activity levels, activities
 * and trailers, plus one salary registration section. Any list whose key is missing stays null.
 */
package com.evvidor.flink.api.dto.masterdata;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.DriverDTO;
import com.evvidor.flink.api.dto.GroupDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.PicklistLinkDTO;
import com.evvidor.flink.api.dto.TrailerDTO;
import com.evvidor.flink.api.dto.TranslationDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.DynamicfieldsitemDTO;
import com.evvidor.flink.api.dto.store.IconitemDTO;
import com.evvidor.flink.api.dto.store.VareitemDTO;

import java.util.List;

public class MasterDataDTO {

    @SerializedName("groups")
    public List<GroupDTO> groups;

    @SerializedName("iconlist")
    public List<IconitemDTO> iconlist;

    @SerializedName("dynamic_fields")
    public List<DynamicfieldsitemDTO> dynamicfieldslist;

    @SerializedName("varelist")
    public List<VareitemDTO> varelist;

    @SerializedName("translations")
    public List<TranslationDTO> translations;

    @SerializedName("picklists")
    public List<PicklistDTO> picklists;

    @SerializedName("picklistslink")
    public List<PicklistLinkDTO> picklistslink;

    @SerializedName("vehicles")
    public List<VehicleDTO> vehicles;

    @SerializedName("users")
    public List<UserDTO> users;

    @SerializedName("drivers")
    public List<DriverDTO> drivers;

    /**
     * The JSON keys "activity_levels" and "activities" fill the Octivity-named lists.
     */
    @SerializedName("activity_levels")
    public List<OctivityLevelMasterDataDTO> octivityLevels;

    @SerializedName("activities")
    public List<OctivityMasterDataDTO> octivities;

    /**
     * This is a single object, not a list, holding both salary registration types and allowance
     * types.
     */
    @SerializedName("salary_registration")
    public SalaryRegistrationSectionDTO salaryRegistrationSection;

    @SerializedName("trailers")
    public List<TrailerDTO> trailers;

    /**
     * This has no key annotation, so Gson matches the name customerBarcode. The field initializer
     * runs through the implicit no-args constructor, so the preset string stays unless the JSON
     * has that key.
     */
    public String customerBarcode = "9780130622211";
}
