/*
 * Loads server-supplied translations into the local translation table and reports mismatches
 * against the translation keys the app itself uses. update first adds to usedMasterDataKeys the
 * constant values declared in the ApiConstants.appTranslations groups, which are read by
 * reflection. It then inserts each incoming translation that has no stored row for the same key
 * and locale. The inserted keys are compared with the used keys both ways: keys that are used but
 * were never inserted are reported as errors, and keys that were inserted but are never used are
 * reported as warnings. Every report goes to errorLog when one is given, otherwise to the Android
 * log.
 */
package com.evvidor.flink.database.utils;

import android.util.Log;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.TranslationDTO;
import com.evvidor.flink.api.dto.masterdata.MasterDataDTO;
import com.evvidor.flink.dao.TranslationsDAO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UpdateTranslationMasterData extends UpdateMasterDataUtils {
    private static final String TAG = "UpdateTransMasterData";

    /**
     * The caller's usedMasterDataKeys list is changed in place, because the app's own keys are
     * appended to it before the comparison. A null masterData.translations skips insertion
     * entirely, so every used key is then reported as absent.
     */
    public static void update(StringBuilder errorLog, ParametersDTO parameters, MasterDataDTO masterData, List<String> usedMasterDataKeys) {
        //Название переводов вшиты в код, но Транслейшн таблица обновляется далее
        addUsedApplicationTranslations(parameters, usedMasterDataKeys);

        // Holds each key once, and only for translations that were inserted without an exception;
        // a key rejected as a duplicate or failing to insert never lands here.
        List<String> existingKeys = new ArrayList<>();
        if (masterData.translations != null) {
            for (TranslationDTO translation : masterData.translations) {
                try {
                    // Rows whose key, locale and text are all null are skipped silently rather
                    // than reported.
                    if (translation.key == null && translation.locale == null && translation.text == null) {
                        continue;
                    }
                    // A stored row with the same key and locale is treated as an error rather than
                    // overwritten, so the stored text is kept and the incoming row is reported.
                    TranslationDTO existRecord = TranslationsDAO.getTranslationByKeyLocale(translation.key, translation.locale);
                    if (existRecord != null) {
                        throw new IllegalArgumentException("Duplication. Translation already exist.");
                    }
                    TranslationsDAO.insertOrUpdateTranslation(translation);
                    if (!existingKeys.contains(translation.key)) {
                        existingKeys.add(translation.key);
                    }
                } catch (Exception e) {
                    // Any failure, including the duplicate check above, is recorded with the row's
                    // fields, and the loop goes on with the next translation.
                    String message = "Error inserting Translation (key=" + translation.key + ", locale=" + translation.locale
                            + ", text=" + translation.text + "). Details: " + e.getMessage() + "\n\n";
                    if (errorLog != null) {
                        errorLog.append(message);
                    } else {
                        Log.e(TAG, message);
                    }
                }
            }
        }
        // This is the used keys minus the inserted keys, and removeAll drops every occurrence. For
        // example, used [a, b] and inserted [b, c] leave [a] here.
        List<String> absentKeys = new ArrayList<>();
        absentKeys.addAll(usedMasterDataKeys);
        absentKeys.removeAll(existingKeys);
        if (!absentKeys.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error absent Translation for keys:\n");
            for (String key : absentKeys) {
                sb.append(key);
                sb.append("\n");
            }
            sb.append("\n");
            if (errorLog != null) {
                errorLog.append(sb.toString());
            } else {
                Log.e(TAG, sb.toString());
            }

        }
        // The reverse difference: with the same example, inserted [b, c] minus used [a, b] leaves
        // [c], which is reported only as a warning.
        List<String> unknownKeys = new ArrayList<>();
        unknownKeys.addAll(existingKeys);
        unknownKeys.removeAll(usedMasterDataKeys);
        if (!unknownKeys.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Warning: not used Translation for keys:\n");
            for (String key : unknownKeys) {
                sb.append(key);
                sb.append("\n");
            }
            sb.append("\n");
            if (errorLog != null) {
                errorLog.append(sb.toString());
            } else {
                Log.e(TAG, sb.toString());
            }
        }
    }

    /**
     * The groups listed first are always added. The four module groups at the end are added only
     * when the matching flag in parameters is set, and a null parameters adds none of them.
     */
    private static void addUsedApplicationTranslations(ParametersDTO parameters, List<String> usedMasterDataKeys) {
        //Ключи переводов, которые вшиты в код
        addUsedApplicationTranslations(ApiConstants.appTranslations.Other.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Api.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Logon.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.MasterData.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.TripData.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.ChangeOrderLines.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Registration.class, usedMasterDataKeys);
        // Nested groups are listed one by one because getFields on the outer class does not return
        // the fields of its nested classes.
        addUsedApplicationTranslations(ApiConstants.appTranslations.Registration.PhotosTab.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Registration.SignatureTab.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Registration.ScanBarcodeTab.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Registration.ZeroControlTab.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Registration.VideoTab.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Picklist.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.General.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.AlertDialog.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.ProgressDialog.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.ServiceMenu.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.DeviceSetup.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Preferences.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Preferences.General.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Preferences.Navigation.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Preferences.Scanner.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.Support.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.About.class, usedMasterDataKeys);
        addUsedApplicationTranslations(ApiConstants.appTranslations.RegisterSuffix.class, usedMasterDataKeys);
        if (parameters != null && parameters.salaryModuleIsEnabled) {
            addUsedApplicationTranslations(ApiConstants.appTranslations.SalaryRegistration.class, usedMasterDataKeys);
        }
        if (parameters != null && parameters.messagesModuleIsEnabled) {
            addUsedApplicationTranslations(ApiConstants.appTranslations.Messages.class, usedMasterDataKeys);
        }
        if (parameters != null && parameters.locatorModuleIsEnabled) {
            addUsedApplicationTranslations(ApiConstants.appTranslations.Locator.class, usedMasterDataKeys);
        }
        if (parameters != null && parameters.showRegistrationHistory) {
            addUsedApplicationTranslations(ApiConstants.appTranslations.RegistrationHistory.class, usedMasterDataKeys);
        }
    }

    /**
     * getFields returns the public fields of the class, inherited ones included. field.get(null)
     * reads each one as a static value; a non-static field throws, and the exception is logged and
     * the field skipped. Each value is turned into text with String.valueOf, so a null constant
     * becomes "null", and is then handed to the inherited addUsedTranslation.
     */
    private static void addUsedApplicationTranslations(Class<?> clazz, List<String> usedMasterDataKeys) {
        for (Field field : clazz.getFields()) {
            try {
                Object value = field.get(null);
                addUsedTranslation(String.valueOf(value), usedMasterDataKeys);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
