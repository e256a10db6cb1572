/*
 * Reports whether the stored parameters name the system type DRS, ignoring case. With no stored
 * parameters it returns false.
 */
package com.evvidor.flink.utils.drsutils;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.settings.FLinkSettings;

public class DRSUtils {
    private static String TAG = "DRSUtils";

    public static boolean IsDRSSystem(Context context) {
        boolean result = false;

        ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
        if (parametersDTO != null) {
            result = parametersDTO.system_type.equalsIgnoreCase("DRS");
        }

        return result;
    }
}
