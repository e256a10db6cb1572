/*
 * Loads JSON data for a DataLoadDTO from the server in the background and stores it in the default
 * shared preferences. The key depends on the load's uniqueid2. The constructors set the first
 * dialog message. doInBackground reads the access token, switches to a loading message, fetches
 * the JSON, and writes it either wrapped in a DataSaveDTO or as the raw response. onPostExecute
 * shows an error alert only when doInBackground returned an exception.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.DataLoadDTO;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.Utils;

public class JsonLoadProgressTask extends ProgressDialogAsyncTask<Void, Exception> {
    private final static String TAG = "JsonLoadProgressTask";

    /**
     * The whole load object is passed to the server call, and its uniqueid1 and uniqueid2 choose
     * and fill the stored record.
     */
    private DataLoadDTO load;
    private DataRequestDTO dataRequest;

    /**
     * This class's own message field, which getMessage returns; doInBackground replaces it, so the
     * text depends on how far the task has run.
     */
    private CharSequence message;


    /**
     * load must not be null, because load.id is read for the superclass constructor before
     * anything else; the flag is passed to setInvisibleFlag.
     */
    public JsonLoadProgressTask(Context context, ProgressDialogInterface pdi, DataLoadDTO load, DataRequestDTO dataRequest, boolean setInvisibleFlag) {
        super(context, pdi, load.id);
        setInvisibleFlag(setInvisibleFlag);
        this.load = load;
        this.dataRequest = dataRequest;

        message = ProgressDialogTranslations.waiting(getContext());
    }

    /**
     * Same as the other constructor, but it never calls setInvisibleFlag, so the superclass
     * default applies.
     */
    public JsonLoadProgressTask(Context context, ProgressDialogInterface pdi, DataLoadDTO load, DataRequestDTO dataRequest) {
        super(context, pdi, load.id);
        this.load = load;
        this.dataRequest = dataRequest;

        message = ProgressDialogTranslations.waiting(getContext());
    }

    @Override
    protected CharSequence getTitle() {
        return ProgressDialogTranslations.jsonload_loadvia(getContext());
    }

    @Override
    protected CharSequence getMessage() {
        return message;
    }

    @Override
    protected Exception doInBackground(Void... params) {

        String json;

        try {
            String token = FLinkSettings.getAccessToken(getContext());
            // The message is changed and then publishProgress is called, so the progress step on
            // the UI thread can pick up the new text.
            message = ProgressDialogTranslations.jsonload_loaddatavia(getContext());
            publishProgress();
            // Errors from the request or from storing the result are logged and returned, so an
            // error alert appears for them.
            try {
                json = LinkItAllServer.jsondataload(load, token, getContext());

                // A null or empty response stores nothing, and the task still counts as a success.
                if(json != null && !json.isEmpty()){
                    // load.uniqueid2 must not be null here, or the NullPointerException is
                    // caught and returned by the inner catch.
                    if (load.uniqueid2.equals("5")) {
                        // For "5" the response is wrapped together with both ids in a DataSaveDTO,
                        // and the Gson JSON of that object is stored.
                        DataSaveDTO partialSave = new DataSaveDTO();
                        partialSave.uniqueid1 = load.uniqueid1;
                        partialSave.uniqueid2 = load.uniqueid2;
                        partialSave.data = json;
                        String partialSaveJson = ApiConstants.GSON.toJson(partialSave, DataSaveDTO.class);
                        // commit writes synchronously on this background thread; its boolean
                        // result is ignored, so a failed write is not reported.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("TRIP_PARTIAL_LOAD_JSON", partialSaveJson).commit();
                    } else if (load.uniqueid2.equals("6")) {
                        DataSaveDTO partialSave6 = new DataSaveDTO();
                        partialSave6.uniqueid1 = load.uniqueid1;
                        partialSave6.uniqueid2 = load.uniqueid2;
                        partialSave6.data = json;
                        String partialSave6Json = ApiConstants.GSON.toJson(partialSave6, DataSaveDTO.class);
                        // The data is committed before the flag, so once DO_LOAD_JSON6 reads true,
                        // LOAD_JSON6 has already been written.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("LOAD_JSON6", partialSave6Json).commit();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("DO_LOAD_JSON6", true).commit();
                    } else if (load.uniqueid2.equals("7")) {
                        DataSaveDTO partialSave6 = new DataSaveDTO();
                        partialSave6.uniqueid1 = load.uniqueid1;
                        partialSave6.uniqueid2 = load.uniqueid2;
                        partialSave6.data = json;
                        String partialSave6Json = ApiConstants.GSON.toJson(partialSave6, DataSaveDTO.class);
                        // Same pattern for "7": LOAD_JSON7 is committed first, then DO_LOAD_JSON7
                        // is set to true.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("LOAD_JSON7", partialSave6Json).commit();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("DO_LOAD_JSON7", true).commit();
                    }
                    else {
                        // Any other uniqueid2 stores the raw response, without wrapping, under a
                        // single shared key, so each such load overwrites the one before it.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("LAESNING_VIA_JSON", json).commit();
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                return e;
            }
            // Reached only on success.
            return null;
        } catch (Exception e) {
            // Catches failures from reading the token or the translation before the request
            // starts.
            Log.e(TAG, e.toString(), e);
            return e;
        }

    }



    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                // Every error gets the generic error title here; a MessageApiException gets no
                // special handling.
                showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    @Override
    protected void onPreExecute() {
        // Adds no step of its own to the superclass's pre-execute work.
        super.onPreExecute();


    }

}
