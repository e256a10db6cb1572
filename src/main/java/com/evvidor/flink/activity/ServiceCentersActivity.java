/*
 * Lists service centers either for one country or sorted by distance from the device's location,
 * and opens a detail screen when a row is tapped. The launch intent picks the mode: with the
 * nearest extra it uses a location available right away or else registers a location listener and
 * shows a searching dialog. With a country extra it lists that country's centers, and with neither
 * the activity finishes. The first location fix builds the sorted list and stops listening;
 * onPause always stops listening and removes the dialog, and onResume restarts the search if no
 * list has been built yet.
 */
package com.evvidor.flink.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.R;
import com.evvidor.flink.dao.ServiceCenterDAO;
import com.evvidor.flink.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceCentersActivity extends BaseActivity {

    private static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";
    private static final String EXTRA_NEAREST = "EXTRA_NEAREST";

    /**
     * One listener instance is kept so that removeUpdates unregisters the same object that
     * requestLocationUpdates registered.
     */
    private NearestLocationListener nearestLocationListener = new NearestLocationListener();
    /**
     * True between startLocationListener and stopLocationListener; onResume checks it so a search
     * already started in onCreate is not registered twice.
     */
    private boolean locationListening;
    /**
     * Stays null until a list is built, so onResume can read null as nearest mode still waiting
     * for a location.
     */
    private ServiceCenterAdapter serviceCenterAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // Rows exist only after an adapter is set, so the tapped position always maps to
                // an item here.
                ServiceCenterDAO.ServiceCenter serviceCenter = serviceCenterAdapter.getItem(i);
                ServiceCenterDetailActivity.startServiceCenterDetailActivity(ServiceCentersActivity.this, serviceCenter);
            }
        });

        // Nearest mode wins when both extras are present.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_NEAREST)) {
            Location bestLocation = Utils.getBestLocation(this, true);
            if (bestLocation != null) {
                updateNearestServiceCenters(bestLocation);
            } else {
                startLocationListener();
            }
        } else if (getIntent() != null && getIntent().hasExtra(EXTRA_COUNTRY)
                && getIntent().getStringExtra(EXTRA_COUNTRY) != null) {
            String country = getIntent().getStringExtra(EXTRA_COUNTRY);
            List<ServiceCenterDAO.ServiceCenter> serviceCenters = ServiceCenterDAO.getServiceCentersByCountry(country);
            serviceCenterAdapter =
                    new ServiceCenterAdapter(this, serviceCenters, false);
            listView.setAdapter(serviceCenterAdapter);
        } else {
            // Without the nearest extra or a non-null country there is nothing to list, so the
            // screen closes.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stops the search, so returning to this screen before any location arrived starts
        // it again.
        if (serviceCenterAdapter == null && !locationListening
                && getIntent() != null && getIntent().hasExtra(EXTRA_NEAREST)) {
            startLocationListener();
        }
    }


    @Override
    protected void onPause() {


        super.onPause();

        stopLocationListener();
    }

    private void startLocationListener() {
        // Set before registering, even when no provider is found; the dialog is still shown in
        // that case.
        locationListening = true;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Coarse accuracy with cost allowed lets network-based providers qualify; with enabledOnly
        // true, getBestProvider returns null when none of them is enabled, and then no updates are
        // requested.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        String providerName = locationManager.getBestProvider(criteria, true);
        if (providerName != null) {
            // A minimum time and distance of 0 ask for fixes as soon as possible; the first one
            // ends the search anyway.
            locationManager.requestLocationUpdates(providerName, 0, 0, nearestLocationListener);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup keeps a second dialog from stacking on one already shown or restored
        // after recreation.
        if (fm.findFragmentByTag(LocationSearchingDialogFragment.TAG) == null) {
            LocationSearchingDialogFragment f = new LocationSearchingDialogFragment();
            f.show(fm, LocationSearchingDialogFragment.TAG);
        }
    }

    private void stopLocationListener() {
        locationListening = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Called even when nothing was registered, since onPause runs this unconditionally.
        locationManager.removeUpdates(nearestLocationListener);

        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag(LocationSearchingDialogFragment.TAG);
        if (prev != null) {
            fm.beginTransaction().remove(prev).commit();
        }
    }

    private void updateNearestServiceCenters(Location location) {
        // Each center gets its distance from this location set before sorting, so the comparator
        // sees fresh values.
        List<ServiceCenterDAO.ServiceCenter> nearestServiceCenters = ServiceCenterDAO.getNearestServiceCenters();
        for (ServiceCenterDAO.ServiceCenter nearestServiceCenter : nearestServiceCenters) {
            nearestServiceCenter.setDistanceFromCurrentLocation(location);
        }
        // Ascending order puts the closest center first; equal distances keep the DAO's order
        // because Collections.sort is stable.
        Collections.sort(nearestServiceCenters, new DistanceComparator());
        serviceCenterAdapter =
                new ServiceCenterAdapter(this, nearestServiceCenters, true);
        listView.setAdapter(serviceCenterAdapter);
    }

    public static void startNearestServiceCentersActivity(Context context) {
        context.startActivity(new Intent(context, ServiceCentersActivity.class)
                .putExtra(EXTRA_NEAREST, true));
    }

    public static void startServiceCentersActivity(Context context, String country) {
        context.startActivity(new Intent(context, ServiceCentersActivity.class)
                .putExtra(EXTRA_COUNTRY, country));
    }

    /**
     * Passes resource id 0 to the superclass because getView inflates its own row layout instead.
     */
    private class ServiceCenterAdapter extends ArrayAdapter<ServiceCenterDAO.ServiceCenter> {

        private LayoutInflater layoutInflater;
        private boolean showDistance;

        public ServiceCenterAdapter(Context context, List<ServiceCenterDAO.ServiceCenter> serviceCenterList, boolean showDistance) {
            super(context, 0, serviceCenterList);
            this.showDistance = showDistance;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only their texts and visibility are reset below.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_service_center, parent, false);
            }

            ServiceCenterDAO.ServiceCenter serviceCenter = getItem(position);

            TextView locatorCityTextView = (TextView) convertView.findViewById(R.id.locatorCityTextView);
            TextView locatorCountryTextView = (TextView) convertView.findViewById(R.id.locatorCountryTextView);
            TextView locatorDistanceTextView = (TextView) convertView.findViewById(R.id.locatorDistanceTextView);

            locatorCityTextView.setText(serviceCenter.city);
            locatorCountryTextView.setText(serviceCenter.country);

            // Visibility is set in both branches because a recycled row may come from either
            // state.
            if (showDistance) {
                locatorDistanceTextView.setVisibility(View.VISIBLE);
                // Dividing by 1000 and casting truncates toward zero, so a distance of 2999.6
                // shows as "2 km" and 999 shows as "0 km".
                locatorDistanceTextView.setText(((int) (serviceCenter.distanceFromCurrentLocation / 1000)) + " km");
            } else {
                locatorDistanceTextView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Uses explicit comparisons rather than subtraction, so double distances give a clean -1, 0 or
     * 1; a NaN distance fails both tests and counts as equal.
     */
    private class DistanceComparator implements Comparator<ServiceCenterDAO.ServiceCenter> {

        @Override
        public int compare(ServiceCenterDAO.ServiceCenter sc1, ServiceCenterDAO.ServiceCenter sc2) {
            if (sc1.distanceFromCurrentLocation < sc2.distanceFromCurrentLocation) {
                return -1;
            } else if (sc1.distanceFromCurrentLocation > sc2.distanceFromCurrentLocation) {
                return 1;
            }
            return 0;
        }
    }

    private class NearestLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The list is built from the first fix and listening stops right after, so later fixes
            // never rebuild it.
            updateNearestServiceCenters(location);
            stopLocationListener();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }

    /**
     * Public and static so the fragment manager can recreate it on its own after the activity is
     * recreated.
     */
    public static class LocationSearchingDialogFragment extends DialogFragment {

        /**
         * Shared by the show and remove lookups in the activity and used as the log tag.
         */
        private static final String TAG = "LocSearchingDialogFrag";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIcon(0);
            dialog.setTitle("Location searching");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(true);
            // Back is handled in the key listener below, so that key closes the whole screen
            // rather than only the dialog.
            dialog.setCancelable(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e(TAG, "LocationSearchingDialogFragment.onKey");
                        FragmentActivity fragmentActivity = getActivity();
                        if (fragmentActivity != null) {
                            // Finishing the activity also runs onPause, which unregisters the
                            // listener and removes this dialog.
                            fragmentActivity.finish();
                        }
                        // Returning true consumes the back key so the default dialog cancel does
                        // not also run.
                        return true;
                    }
                    return false;
                }
            });
            return dialog;
        }
    }
}
