package com.evvidor.flink.fragment.registrations.grid.objects;

import com.evvidor.flink.api.dto.PickitemDTO;

import java.util.Map;

/**
 * Grid properties read from one pickitem of the column, line or cell picklist. Key id, name and
 * sorting come from the pickitem itself; the properties come from its additional info and stay
 * null when the key is absent, so GridPropertySelector can fall back to the next source.
 */
public class GridMasterDataBase {
    private String _keyId;
    private String _name;
    private int _sorting;

    private String _type;
    private Boolean _readOnly;
    private Boolean _blankZero;
    private Boolean _signedNumber;
    private String _defaultValue;
    private Long _min;
    private Long _max;
    private Boolean _useMinMax;
    private Boolean _required;

    public void buildBaseInfo(PickitemDTO pickitem) {
        _keyId = pickitem.pickitemKeyId;
        _name = pickitem.pickitemValue;
        _sorting = pickitem.pickitemSortNo;

        Map<String, String> addInfo = pickitem.additionalInfo;
        _type = getAddInfoString(addInfo, "Type", null);
        _readOnly = getAddInfoBooleanOrNull(addInfo, "ReadOnly");
        _blankZero = getAddInfoBooleanOrNull(addInfo, "BlankZero");
        _signedNumber = getAddInfoBooleanOrNull(addInfo, "SignedNumber");
        _defaultValue = getAddInfoString(addInfo, "DefaultValue", null);
        _min = getAddInfoLongOrNull(addInfo, "Min");
        _max = getAddInfoLongOrNull(addInfo, "Max");
        _useMinMax = getAddInfoBooleanOrNull(addInfo, "UseMinMax");
        _required = getAddInfoBooleanOrNull(addInfo, "Required");
    }

    public String getKeyId() {
        return _keyId;
    }

    public String getName() {
        return _name;
    }

    public int getSorting() {
        return _sorting;
    }

    public String getType() {
        return _type;
    }

    public Boolean getReadOnly() {
        return _readOnly;
    }

    public Boolean getBlankZero() {
        return _blankZero;
    }

    public Boolean getSignedNumber() {
        return _signedNumber;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public Long getMin() {
        return _min;
    }

    public Long getMax() {
        return _max;
    }

    public Boolean getUseMinMax() {
        return _useMinMax;
    }

    public Boolean getRequired() {
        return _required;
    }

    /**
     * A null map or a missing value gives the default.
     */
    public static String getAddInfoString(Map<String, String> addInfo, String key, String defaultValue) {
        if (addInfo == null)
            return defaultValue;
        String value = addInfo.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * A missing or non-numeric value gives the default.
     */
    public static int getAddInfoInt(Map<String, String> addInfo, String key, int defaultValue) {
        try {
            return Integer.parseInt(getAddInfoString(addInfo, key, null).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "true" or "1" (any letter case) is true, any other present value false; a missing value
     * gives the default.
     */
    public static boolean getAddInfoBoolean(Map<String, String> addInfo, String key, boolean defaultValue) {
        Boolean value = getAddInfoBooleanOrNull(addInfo, key);
        return value != null ? value : defaultValue;
    }

    private static Boolean getAddInfoBooleanOrNull(Map<String, String> addInfo, String key) {
        String value = getAddInfoString(addInfo, key, null);
        if (value == null)
            return null;
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    private static Long getAddInfoLongOrNull(Map<String, String> addInfo, String key) {
        try {
            return Long.parseLong(getAddInfoString(addInfo, key, null).trim());
        } catch (Exception e) {
            return null;
        }
    }
}
