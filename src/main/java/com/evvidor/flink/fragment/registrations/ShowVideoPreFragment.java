/*
 * Has no view of its own; its only action is to start the player when the registration step is
 * confirmed. At creation it clears the stored picklist item, loads the picklist of any
 * single-picklist entry and writes its own tab id as the selected tab. When the tab id is this
 * fragment's own, clickDone plays the media file named in the parameters. Otherwise it plays the
 * stored picklist item. The video address is the configured URL plus that name, re-encoded and
 * followed by the access token.
 */
package com.evvidor.flink.fragment.registrations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.activity.PlayerActivity;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.settings.FLinkSettings;

import java.net.URI;
import java.net.URL;
import java.util.List;

public class ShowVideoPreFragment extends BaseRegistrationFragment {

    /**
     * When several entries have a single picklist, the last one loaded replaces the earlier ones.
     */
    private List<PickitemDTO> picklist = null;
    private int videoListSize = 0;
    /**
     * Written under "SELECTED_TAB_ID" and compared against that value in SelectVideo.
     */
    public static final String VIDEO_TRIP_TAB_ID = "VIDEO_TRIP_TAB_ID";


    /**
     * Runs after onCreateView, so this write follows the clearing of the picklist item. commit
     * writes synchronously, unlike the apply call there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // remember the selected tab id in the shared preferences
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString("SELECTED_TAB_ID", ShowVideoPreFragment.VIDEO_TRIP_TAB_ID).commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Left", "onCreate()");
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Clears the stored picklist item each time the view is created, so an earlier selection
        // is not played again.
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString("USED_PICKLIST_ID_PICKITEM_KEY_ID", "").apply();

        for (OctivityAdditionalInfoDTO additionalInfo : this.getOctivityMasterData().additionalInfoList) {
            if (additionalInfo.picklistSingle != null) {
                picklist = PicklistDAO.getPicklist(additionalInfo.picklistSingle.picklistId);
                videoListSize=picklist.size();
            }
        }


        // Returns no view, so this step shows no layout.
        return null;
    }

    private void SelectVideo()
    {
        String theUrl = this.getOctivityAdditionalInfo().showVideo.url;
        Context ctx =getActivity().getApplicationContext();


        String selectedTabId = PreferenceManager.getDefaultSharedPreferences(ctx).getString("SELECTED_TAB_ID", "");

        // The empty default keeps the comparison safe when nothing was stored.
        if (selectedTabId.equals(VIDEO_TRIP_TAB_ID)){
            String fileName = "";
            ParametersDTO parameters = FLinkSettings.getParameterDTO(getActivity());
            if (parameters != null)
                fileName  = parameters.mediaFileName;
            // Plays nothing when there are no parameters or the media file name is missing.
            if ((fileName!=null) && (!fileName.isEmpty()))
                PlayVideo(theUrl, fileName);
        }
        else
        {
            SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(ctx);
            String picklistItemId = shPref.getString("USED_PICKLIST_ID_PICKITEM_KEY_ID", "");
            // Plays nothing when no picklist item has been stored.
            if(!picklistItemId.isEmpty()){
                PlayVideo(theUrl, picklistItemId);
            }
        }

    }

    private void PlayVideo(String url, String fileName)
    {
        String accessToken =FLinkSettings.getAccessToken(getActivity());    // Need  access token
        url = url+ fileName;

        URL urlobj;
        URI urobj;
        try {
            // Rebuilding through the multi-argument URI constructor quotes illegal characters, so
            // "my clip.mp4" becomes "my%20clip.mp4". If parsing fails, the unencoded string is
            // used.
            urlobj = new URL (url);
            urobj = new URI(urlobj.getProtocol(), urlobj.getUserInfo(), urlobj.getHost(), urlobj.getPort(), urlobj.getPath(), urlobj.getQuery(), urlobj.getRef());
            url = urobj.toString();
        } catch (Exception e) {
        }
        // The token is added after encoding, so it is not quoted again.
        url = url + "?access_token=" + accessToken;

        Intent it = new Intent(getContext(), PlayerActivity.class);
        // The final URL travels to the player as the intent's data.
        it.setData(Uri.parse(url));
        getContext().startActivity(it);
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
       SelectVideo();

        return super.clickDone();
    }


    /**
     * Nothing is recorded by this step, so there is nothing to save, restore or cancel.
     */
    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {

    }

    @Override
    public void cancelRegistrationData() {

    }
}
