/*
 * Lists the earlier registrations for the order-stop link of the hosting RegistrationActivity.
 * onActivityCreated sets up the list adapter and, when the activity has an order-stop link, starts
 * a loader whose arguments hold that link's stop and order row ids. RegistrationsLoader reads the
 * history through RegistrationDAO and converts it to display wrappers, and onLoadFinished replaces
 * the adapter contents with the result. The save, cancel and restore hooks do nothing, so the
 * fragment only affects completion through clickDone.
 */
package com.evvidor.flink.fragment.registrations;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.RegistrationHistoryAdapter2;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.IOrderList;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.support.OneShotLoader;

import java.util.List;

public class RegistrationHistoryFragment extends BaseRegistrationFragment implements LoaderManager.LoaderCallbacks<List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper>> {

    private static final String TAG = "RegistrationHistory";

    // Loader args names:
    private static final String LOADER_ARGS_STOPS_ROW_ID = "StopsRowId";
    /**
     * Bundle keys written in onActivityCreated and read by RegistrationsLoader, which falls back
     * to -1 when a key is missing.
     */
    private static final String LOADER_ARGS_ORDERS_ROW_ID = "OrdersRowId";


    // Loader IDs:
    private static final int LOADER_ID_REGISTRATIONS = 1;

    /**
     * Created in onActivityCreated before the loader starts; onLoadFinished and onLoaderReset
     * clear and refill it.
     */
    private RegistrationHistoryAdapter2 _adapter;

    //region UI Elements
    private ListView _listView;
    //endregion

    public RegistrationHistoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reg_registration_history, container, false);

        _listView = new AQuery(v).id(R.id.listView).getListView();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        _adapter = new RegistrationHistoryAdapter2(activity, android.R.layout.simple_list_item_1);
        _listView.setAdapter(_adapter);

        // Now load the latest records this activity knows about:
        if (activity instanceof RegistrationActivity) {
            RegistrationActivity registrationActivity = (RegistrationActivity) activity;
            IOrderList orderStopLink = registrationActivity.getOrderStopLink();

            // Without an order-stop link no loader is started and the list stays empty; the same
            // happens when the host is not a RegistrationActivity.
            if (orderStopLink != null) {

                Bundle args = new Bundle();
                args.putLong(LOADER_ARGS_STOPS_ROW_ID, orderStopLink.getStopsRowId());
                args.putLong(LOADER_ARGS_ORDERS_ROW_ID, orderStopLink.getOrdersRowId());

                LoaderManager loaderManager = registrationActivity.getSupportLoaderManager();
                // initLoader reuses an existing loader with this ID instead of creating a new one,
                // so args only take effect when the loader is first created.
                loaderManager.initLoader(LOADER_ID_REGISTRATIONS, args, this);
            } else {
                Log.d(TAG, "The parent registration is not for an order-stop link. No existing registrations for an order-stop link to show. Ignoring and leaving list empty.");
            }
        }
    }

    //region BaseRegistrationFragment methods
    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {

        // Only detached-order registrations treat the done click as handled here.
        OctivityMasterDataDTO octivity = getOctivityMasterData();
        // Missing master data or a null staticType falls through to notHandled.
        if (octivity != null && octivity.staticType != null && octivity.staticType.equals("DEATACHED_ORDER"))
            return TabBaseRegistrationFragment.ClickDoneResult.handled;

        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void cancelRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {

    }

    /**
     * Only LOADER_ID_REGISTRATIONS is known; any other ID returns null.
     */
    public Loader<List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper>> onCreateLoader(int id, Bundle args) {
        Loader<List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper>> loader = null;
        switch (id) {
            case LOADER_ID_REGISTRATIONS: {

                loader = new RegistrationsLoader(getActivity(), args);
                break;
            }
            default: {
                Log.w("TAG", "onCreateLoader called for unhandled loader (ID: " + id + "). Returning null.");
            }
        }
        return loader;
    }

    public void onLoadFinished(Loader<List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper>> loader, List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper> data) {
        switch (loader.getId()) {
            case LOADER_ID_REGISTRATIONS: {
                // Clearing first makes each delivery replace the list rather than append to it.
                _adapter.clear();

                // ArrayAdapter.addAll exists only from Honeycomb on; older versions add items one
                // at a time with the same result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    _adapter.addAll(data);
                else
                    for (RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper rec : data) {
                        _adapter.add(rec);
                    }
                break;
            }
            default: {
                Log.w("TAG", "onLoadFinished called for unhandled loader (ID: " + loader.getId() + "). Ignoring.");
                break;
            }
        }
    }

    public void onLoaderReset(Loader<List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper>> loader) {
        switch (loader.getId()) {
            case LOADER_ID_REGISTRATIONS: {
                // The list is emptied when the loader's data is reset, so it never shows a result
                // the loader has dropped.
                _adapter.clear();
                break;
            }
            default: {
                Log.w("TAG", "onLoadFinished called for unhandled loader (ID: " + loader.getId() + "). Ignoring.");
                break;
            }
        }
    }
    //endregion

    private static class RegistrationsLoader extends OneShotLoader<List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper>> {

        /**
         * Holds the row-id bundle passed to initLoader; it is read in loadInBackground.
         */
        Bundle _args;

        public RegistrationsLoader(Context context, Bundle args) {
            super(context);
            this._args = args;
        }

        @Override
        public List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper> loadInBackground() {

            long stopsRowId = _args.getLong(LOADER_ARGS_STOPS_ROW_ID, -1);
            long ordersRowId = _args.getLong(LOADER_ARGS_ORDERS_ROW_ID, -1);

            Context context = getContext();

            // Load the latest registrations for this StopOrder link from the database and convert them to the wrappers:
            return RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper.FromRegistrations(
                    RegistrationDAO.getRegistrationHistory(stopsRowId, ordersRowId, context), false,
                    FLinkSettings.getParameterDTO(context).usingVejesedler);
        }

        /**
         * Left empty, so nothing is released when the loader discards a result.
         */
        @Override
        protected void releaseResources(List<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper> data) {

        }
    }
}
