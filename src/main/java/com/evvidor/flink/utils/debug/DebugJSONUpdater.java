/*
 * Lets debuggable builds replace API responses with JSON bundled as raw resources. Each public
 * method checks the app's debuggable flag, reads its resource through getJSONString, and parses it
 * with the shared Gson instance. A release build, an empty or unreadable file, or a parse failure
 * returns the object passed in unchanged.
 */
package com.evvidor.flink.utils.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataResponseDTO;
import com.evvidor.flink.api.dto.GetMasterDataDTO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class DebugJSONUpdater {
    public static GetMasterDataDTO getMasterDataDTOForDebugging(Context context, GetMasterDataDTO masterDataDTO) {
        // A nonzero masked flag means the app is built debuggable, so release builds never read
        // the resource.
        boolean debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (!debuggable)
            return masterDataDTO;

        String jsonFileContent = getJSONString(context, R.raw.update_master_data_debug_master_data_json);

        // An empty resource, or a read failure that getJSONString maps to empty, keeps the real
        // response.
        if (jsonFileContent.equals(""))
            return masterDataDTO;

        try {
            return ApiConstants.GSON.fromJson(jsonFileContent, GetMasterDataDTO.class);
        } catch (Exception e) {
            return masterDataDTO;
        }
    }

    public static DataResponseDTO getTripDataResponseForDebugging(Context context, DataResponseDTO tripDataResponseDTO) {
        boolean debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (!debuggable)
            return tripDataResponseDTO;

        String jsonFileContent = getJSONString(context, R.raw.update_trips_debug_trips_json);

        if (jsonFileContent.equals(""))
            return tripDataResponseDTO;

        try {
            return ApiConstants.GSON.fromJson(jsonFileContent, DataResponseDTO.class);
        } catch (Exception e) {
            return tripDataResponseDTO;
        }
    }

    /**
     * Reads the whole raw resource into a String in 1024-char chunks and trims it. Any exception
     * yields an empty string, so callers need no error handling.
     */
    private static String getJSONString(Context context, int resId)
    {
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);

            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // Closing the stream in finally releases the resource even when reading throws.
                inputStream.close();
            }

            String text = writer.toString();
            if (text == null)
                return "";
            return text.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
