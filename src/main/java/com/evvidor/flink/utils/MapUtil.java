/*
 * Converts between string-valued maps and typed values. The getters return the supplied default
 * when the map is null, lacks the key or, for numbers, holds text that cannot be parsed.
 */
package com.evvidor.flink.utils;

import java.util.Map;

public class MapUtil {
    /**
     * Exact, case-sensitive match on "true"; x must not be null.
     */
    public static boolean StringToboolean(String x) {
        if (x.equals("true"))
            return true;
            return false;
        }
    public static boolean String01Toboolean(String x) {
        if (x.equals("1"))
            return true;
        return false;
    }

    /**
     * Reads the "true"/"false" form written by setValueBoolean. Any other stored text, including
     * "1", gives false rather than the default.
     */
    public static boolean getValueBoolean(Map<String, String> arrayData, String key,boolean _default) {
        if (arrayData!=null) {
            if (arrayData.containsKey(key)) {
                return arrayData.get(key).equals(booleanToString(true));
            }
        }
        return _default;
    }

    /**
     * Stores "true" or "false". Unlike the getters, this does not accept a null map.
     */
    public static void setValueBoolean(Map<String, String> arrayData, String key,boolean _value) {
        String tempValue=booleanToString(_value);
        arrayData.put(key,tempValue);
    }

    public static Integer getValueInteger(Map<String, String> arrayData, String key,Integer _default) {
        if (arrayData!=null) {
            if (arrayData.containsKey(key)) {
                // Parse failures are swallowed, so "12a" or a stored null returns _default.
                try {
                return Integer.parseInt(arrayData.get(key));}
                catch (Exception ex){}
            }
        }
        return _default;
    }

    public static long getValueLong(Map<String, String> arrayData, String key, long _default) {
        if (arrayData!=null) {
            if (arrayData.containsKey(key)) {
                try {
                    return Long.parseLong(arrayData.get(key));}
                catch (Exception ex){}
            }
        }
        return _default;
    }



    /**
     * A key present with a null value returns null, not the default.
     */
    public static String getValueString(Map<String, String> arrayData, String key, String defaultString_) {
     String res=defaultString_;
      if (arrayData!=null) {
           if (arrayData.containsKey(key)) {
               res= arrayData.get(key);
          }
       }
        return res;
    }


    public static String booleanToString(boolean x) {
        if (x){
            return "true";
        }
        return "false";
    }

    /**
     * Counterpart of String01Toboolean for the "1"/"0" form.
     */
    public static String booleanToString01(boolean x) {
        if (x){
            return "1";
        }
        return "0";
    }

}
