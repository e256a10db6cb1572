/*
 * Gson-mappable unloading method whose wagon types arrive as one comma-separated string, unlike
 * POI_UnloadingMethod, which takes them as a list of BaseWagonType objects.
 */
package com.evvidor.flink.utils.poinewutils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BaseUnloadingMethod
{
    //region DECLARATION
    public static final Type TYPE_TOKEN_LIST = new TypeToken<List<BaseUnloadingMethod>>(){}.getType();
    public static final Type TYPE_TOKEN = new TypeToken<BaseUnloadingMethod>(){}.getType();
    //endregion DECLARATION

    //region ATTRIBUTES
    //region UnloadingMethodId
    private String UnloadingMethodId;
    public String getUnloadingMethodId()
    {
        return UnloadingMethodId;
    }
    public void setUnloadingMethodId(String value)
    {
        UnloadingMethodId = value;
    }
    //endregion UnloadingMethodId

    //region UnloadingMethodName
    private String UnloadingMethodName;
    public String getUnloadingMethodName()
    {
        return UnloadingMethodName;
    }
    public void setUnloadingMethodName(String value)
    {
        UnloadingMethodName = value;
    }
    //endregion UnloadingMethodName

    //region WagonTypes
    private String WagonTypes;
    // Fills _WagonTypes by splitting WagonTypes on commas with no trimming: "1,2,3" gives three
    // entries, "1, 2" gives "1" and " 2", and trailing empty pieces are dropped. WagonTypes must
    // be non-null or split throws NullPointerException; until this runs, _WagonTypes stays null
    // unless set from JSON.
    public void WagonTypes_to_list()
    {
        _WagonTypes = WagonTypes.split(",");
    }
    //endregion WagonTypes

    //region _WagonTypes
    private String[] _WagonTypes;
    //endregion _WagonTypes

    //endregion ATTRIBUTES
}
