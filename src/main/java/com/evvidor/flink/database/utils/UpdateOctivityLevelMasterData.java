/*
 * Loads activity levels from master data into the database and reports consistency problems. Each
 * level is inserted, then checked for a missing activity code or a code with no matching activity;
 * afterwards checkOctivities lists activity codes that no level uses. Every problem message goes
 * to sbProblems when it is given and to the error log otherwise.
 */
package com.evvidor.flink.database.utils;

import android.database.SQLException;
import android.util.Log;

import com.evvidor.flink.api.dto.masterdata.MasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.dao.OctivitiesDAO;

import java.util.List;

public class UpdateOctivityLevelMasterData extends UpdateMasterDataUtils {

    private static final String TAG = "UpdOctLevelMasterData";

    /**
     * Inserts activity levels and reports inconsistencies between activities and activity levels.
     *
     * @param sbProblems StringBuilder containing message about problems during sync. Can be null.
     * @param masterDataDTO   Master data containing the activity levels.
     */
    public static void update(StringBuilder sbProblems, MasterDataDTO masterDataDTO) {
        // A null level list skips the inserts but still runs the unused-code check at the end.
        if (masterDataDTO.octivityLevels != null) {
            for (OctivityLevelMasterDataDTO octivityLevelDTO : masterDataDTO.octivityLevels) {
                // A failed insert is reported and the loop moves on to the next level, so one bad
                // row does not stop the rest; the consistency check runs only for levels that were
                // inserted.
                try {
                    OctivitiesDAO.insertOctivityLevel(octivityLevelDTO);
                    checkOctivityLevelMasterData(sbProblems, octivityLevelDTO);

                } catch (SQLException e) {
                    String message = "Error inserting ActivityLevel (levelFromId=" + octivityLevelDTO.levelFromId + ", levelToId=" + octivityLevelDTO.levelToId + ", activityCode=" + octivityLevelDTO.activityCode + "). Details: " + e.getMessage() + "\n\n";
                    if (sbProblems != null) {
                        sbProblems.append(message);
                        // Skips the log call, so each message goes to exactly one place: the
                        // builder when present, the log otherwise.
                        continue;
                    }

                    Log.e(TAG, message);
                }
            }
        }
        checkOctivities(sbProblems);
    }

    /**
     * Reports a null activityCode, or a code for which existOctivityByOctivityCode is false; a
     * level with a known code produces no message.
     */
    private static void checkOctivityLevelMasterData(StringBuilder sbProblems, OctivityLevelMasterDataDTO octivityLevelDTO) {
        if (octivityLevelDTO.activityCode == null) {
            String message = "ActivityLevel has empty activityCode (levelFromId=" + octivityLevelDTO.levelFromId + ", levelToId=" + octivityLevelDTO.levelToId + ", activityCode=" + octivityLevelDTO.activityCode + ").\n\n";
            if (sbProblems != null)
                sbProblems.append(message);
            else
                Log.e(TAG, message);

        } else if (!OctivitiesDAO.existOctivityByOctivityCode(octivityLevelDTO.activityCode)) {
            String message = "ActivityLevel has no related Activity (levelFromId=" + octivityLevelDTO.levelFromId + ", levelToId=" + octivityLevelDTO.levelToId + ", activityCode=" + octivityLevelDTO.activityCode + ").\n\n";
            if (sbProblems != null)
                sbProblems.append(message);
            else
                Log.e(TAG, message);
        }
    }

    /**
     * Builds one message listing each unused code on its own line, ending with a blank line;
     * nothing is reported when the list is empty.
     */
    private static void checkOctivities(StringBuilder sbProblems) {
        List<String> listOfNotUsedOctivitiesCodes = OctivitiesDAO.getNotUsedOctivityCodes();
        if (!listOfNotUsedOctivitiesCodes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Activity codes is not used in ActivityLevel:\n");
            for (String octivityCode : listOfNotUsedOctivitiesCodes) {
                sb.append(octivityCode);
                sb.append("\n");
            }
            sb.append("\n");

            if (sbProblems != null)
                sbProblems.append(sb.toString());
            else
                Log.e(TAG, sb.toString());
        }
    }
}
