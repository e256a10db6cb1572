/*
 * Gson-mappable wagon type holding only an id and a name, both strings with plain getters and
 * setters; POI_UnloadingMethod keeps a list of these for each unloading method.
 */
package com.evvidor.flink.utils.poinewutils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BaseWagonType
{
    //region DECLARATION
    public static final Type TYPE_TOKEN_LIST = new TypeToken<List<BaseWagonType>>(){}.getType();
    // The list token lets Gson rebuild List<BaseWagonType> from a JSON array; this one is for a
    // single object.
    public static final Type TYPE_TOKEN = new TypeToken<BaseWagonType>(){}.getType();
    //endregion DECLARATION

    //region ATTRIBUTES
    //region WagonTypeId
    private String WagonTypeId;
    public String getWagonTypeId()
    {
        return WagonTypeId;
    }
    public void setWagonTypeId(String value)
    {
        WagonTypeId = value;
    }
    //endregion WagonTypeId

    //region WagonTypeName
    private String WagonTypeName;
    public String getWagonTypeName()
    {
        return WagonTypeName;
    }
    public void setWagonTypeName(String value)
    {
        WagonTypeName = value;
    }
    //endregion WagonTypeName
    //endregion ATTRIBUTES
}
