/*
 * Lists the POI locations of the current registration in a RecyclerView and lets the user open,
 * add or map them. onCreate picks a strategy by registration type, uses its location number to
 * build the POIInfo and publishes it through BasePOIUtils. onCreateView then wires the adapter
 * chosen by POIFragmentFactory. The intents to the detail and map screens carry no extras, so the
 * chosen location and the POIInfo pass only through BasePOIUtils' static setters. On OK, changed
 * data is saved in a transaction, and saveRegistrationData adds the POIInfo JSON to the request.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.poi.POIDetailAddNewActivity;
import com.evvidor.flink.activity.poi.POIDetailEditActivity;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.poiutils.POIUtilsFactory;

import java.util.ArrayList;

/**
 * Základní třída pro fragment, který urcuje vypis adres, které budou v mape zobrazeny.
 */
public abstract class BasePOIFragment extends BaseRegistrationFragment implements View.OnClickListener {

    private static final String TAG = "POIFragment";


    /**
     * Built once in onCreate and shared with the adapter, which reads it directly for counts and
     * rows.
     */
    private POIInfo _poiInfo;
    private POIActivityTypeStrategyInterface _poiActivityTypeStrategy;
    protected POIActivityTypeStrategyInterface getActivityTypeStrategy() {
        return _poiActivityTypeStrategy;
    }
    public POIInfo getPOIInfo() { return _poiInfo; }

    private RecyclerView.LayoutManager _layoutManager;
    private View _view;
    private BasePOIUtils _poiUtils;
    private BasePOIAdapter _adapter;
    private RecyclerView _recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The strategy must exist before getLocationNo runs, because that method returns an empty
        // string when no strategy was created for the registration type.
        _poiActivityTypeStrategy = POIActivityTypeStrategyFactory.getStrategy(this);
        POIUtilsFactory factory = POIUtilsFactory.getFactory(getContext());
        _poiUtils = factory.getPOIUtils();
        String locationNo = getLocationNo();
        _poiInfo = _poiUtils.buildPOIInfo(locationNo, this);
        // Stored statically in BasePOIUtils; the intents started from this fragment carry no data
        // of their own.
        BasePOIUtils.setCurrPOIInfo(_poiInfo);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getFragmentResourceId(), container, false);

        _recyclerView = (RecyclerView)rootView.findViewById(R.id.poi_items_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        _layoutManager = llm;
        _recyclerView.setLayoutManager(llm);

        _adapter = POIFragmentFactory.newAdapter(getContext(), getPOIInfo(), this);
        _recyclerView.setAdapter(_adapter);

        rootView.findViewById(R.id.btn_show).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        return rootView;
    }

    protected abstract int getFragmentResourceId();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.poi_item: {
                // The clicked row's position in the list selects the location, which is published
                // through BasePOIUtils before the edit screen opens.
                int index = _recyclerView.getChildLayoutPosition(view);
                BasePOILocation location = _adapter.getLocation(index);
                if (location != null) {
                    //start POI detail
                    BasePOIUtils.setCurrLocation(location);
                    startPOIDetailEditActivity();
                }
                break;
            }
            case R.id.btn_show: {
                showLocations();
                break;
            }
            case R.id.btn_add: {
                int cntPOIItems = _adapter.getItemCount();
                // Adding is allowed only below 15 rows: with 14 locations the add screen opens,
                // with 15 the click does nothing.
                if (cntPOIItems < 15 ) {
                    startPOIDeatilAddNewActivity();
                }
            }
            default: break;
        }
    }

    protected String getHeaderInfo() {
        if (getActivityTypeStrategy() == null)
            return "";
        return getActivityTypeStrategy().getHeaderInfo();
    }

    protected String getLocationNo() {
        if (getActivityTypeStrategy() == null)
            return "";
        return getActivityTypeStrategy().getLocationNo();
    }

    private void showLocations() {
        // Without any geocoded location the map is not opened; e.g. three locations, none of them
        // geocoded, return at once.
        int cntLocations = _poiInfo.getNumberOfGeocodedLocations();
        if (cntLocations == 0) return;
        Context context = getContext();

        // The map activity class comes from POIMapViewFactory and is started on the fragment's
        // context.
        android.content.Intent mapIntent = new android.content.Intent(context, POIMapViewFactory.getActivityRegistrationClass(context));
        context.startActivity(mapIntent);

    }

    /**
     * start activity detail pro zadání nového záznamu
     */
    public void startPOIDeatilAddNewActivity() {
        Context context = getContext();
        android.content.Intent poiDetailintent = new android.content.Intent(context, POIDetailAddNewActivity.class);
        context.startActivity(poiDetailintent);
    }

    /**
     * Volá se při kliku na záznam
     * Spustí POI Activity view
     */
    public void startPOIDetailEditActivity() {

        Context context = getContext();
        android.content.Intent poiDetailintent = new android.content.Intent(context, POIDetailEditActivity.class);
        context.startActivity(poiDetailintent);
    }

    /**
     * Metoda volaná v okamžiku, kdy uživatel klikne na tlačítko ok.
     */
    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        POIInfo poiInfo = getPOIInfo();
        // Only a changed POIInfo is written. A successful save returns notHandled and a failed one
        // returns cancelled; no changes or missing utils give handled.
        if (_poiUtils != null && poiInfo.isChanged()) {
            boolean updated = _poiUtils.savePOIToDBInTransaction(poiInfo);
            if (updated == true)
                return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
            else
                return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }

        return TabBaseRegistrationFragment.ClickDoneResult.handled;
    }

    @Override
    public void cancelRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {
        String header = getHeaderInfo();
        // The header view is looked up in the host activity, not in this fragment's layout, and
        // the adapter is refreshed so the rows match the current POIInfo.
        TextView txtHeaderInfo = (TextView) getActivity().findViewById(R.id.info_text);
        txtHeaderInfo.setText(header);

        _adapter.notifyDataSetChanged();
    }

    @Override
    public void saveRegistrationData() {
        RegistrationRequestTDO registrationRequest = getRegistrationRequest();
        RegistrationAdditionalInfoDTO additionalInfo = new RegistrationAdditionalInfoDTO();
        additionalInfo.id = tabId;
        additionalInfo.customActivity = _poiInfo.toJson(getContext());
        // Any earlier additional-info list on the request is replaced by a new one holding only
        // this tab's entry, keyed by tabId.
        registrationRequest.additionalInfoList = new ArrayList<>();
        registrationRequest.additionalInfoList.add(additionalInfo);
    }
}
