/*
 * Shows the orders of one stop as a list, with a header (web view or text view) and an optional
 * Google map of the stop and its orders. createOrdersFragment packs the trip and stop ids into
 * arguments, which onCreate reads back. onCreateView picks a layout and attaches the static
 * MapView. onActivityCreated wires the adapter, clicks, context menu and quick menu. onResume
 * reloads the list, header and map layout, then scrolls to a requested order or the first
 * startable one. updateAdapter publishes the order list to GlobalElements before buildPOIInfo
 * reads it back as map points, and updateMap draws those points once the shared map is ready and
 * the page is visible.
 */
package com.evvidor.flink.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.OrderFormActivity;
import com.evvidor.flink.activity.OrdersActivity;
import com.evvidor.flink.adapter.StatusReadDesignAdapter;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.IOrderAutomationRequest;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
import com.evvidor.flink.navigation.NavigationUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.poiutils.StopsPOILocation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own OnMapReadyCallback, so getMapAsync in onCreateView hands the map back to
 * onMapReady on this instance.
 */
public class OrdersFragment extends Fragment implements OnMapReadyCallback {

    private static final String TAG = "OrdersFragment";
    /**
     * Argument keys; the ids read with them default to -1 when absent.
     */
    private static final String TRIP_ROW_ID = "TRIP_ROW_ID";
    private static final String STOP_ROW_ID = "STOP_ROW_ID";
    /**
     * Key for the ListView's own saved scroll state, carried across recreation through the
     * saved-instance bundle.
     */
    private static final String LIST_STATE_KEY = "LIST_STATE";

    /**
     * Used only to build the stop-list exit request and when saving state.
     */
    private long tripRowId;
    /**
     * Stop whose orders this page shows; it is the key for every DAO and GlobalElements lookup
     * here.
     */
    private long stopRowId;

    /**
     * Marker colors as color strings, read from default shared preferences in onCreateView only
     * when the map is used; each must parse with Color.parseColor when its marker is drawn.
     */
    String color_map_stop_koordinat;
    String color_map_stop_geocoded;
    String color_map_order_koordinat;

    /**
     * Selects the web-view header and layouts; when false, the text-view header and plain layouts
     * are used instead.
     */
    boolean m_useWebView = true;

    /**
     * Applied in onMapReady and flipped by long presses on the map; onCreate sets it to normal.
     */
    private int _currentMapType;

    private AQuery aq;

    /**
     * Points built by buildPOIInfo; updateMap builds them itself when this is still null.
     */
    POIInfo _poiInfo;
    /**
     * Latest order list for this stop, loaded by updateAdapter and searched for the first started
     * or startable order.
     */
    private List<OrderListWithOrder> orderStopLinkList;

    private StatusReadDesignAdapter designAdapter;
    private ListView listView;

    /**
     * When present, onResume restores this scroll state instead of auto-positioning the list.
     */
    private Parcelable _listState = null;

    /**
     * Static, so one MapView and one GoogleMap are shared by every OrdersFragment in the process;
     * each fragment re-parents the view into its own layout, and the last onMapReady sets the
     * listeners.
     */
    static MapView mapView;
    static GoogleMap _map;
    /**
     * Marker whose info window was opened last, so a second click on it closes the window instead
     * of reopening it.
     */
    private Marker _lastOpenned = null;


    /**
     * These three flags are overwritten from ParametersDTO in onCreateView when parameters exist;
     * otherwise the initial values stay in force.
     */
    private boolean _use_google_navigation_slide = false;

    private boolean _use_map_fullscreen_toggle = true;

    private boolean _use_new_fab_navigation_buttons = false;

    public long getStopRowId() {
        return stopRowId;
    }

    /**
     * Flips between normal and satellite and stores the result; any other current type becomes
     * normal.
     */
    private int getNextMapType() {
        if (_currentMapType == GoogleMap.MAP_TYPE_NORMAL)
            _currentMapType = GoogleMap.MAP_TYPE_SATELLITE;
        else
            _currentMapType = GoogleMap.MAP_TYPE_NORMAL;

        return _currentMapType;
    }

    /**
     * Return value for the marker click listener: true consumes the click so the map's default
     * marker handling is skipped, false lets it run, which happens only with the navigation slide
     * enabled.
     */
    private boolean popupNavigationmenu() {
        if ( _use_google_navigation_slide == false )
            return true;

        return false;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored in the static field so the redraw methods of every instance reach it; the
        // listeners below replace those set by any earlier fragment.
        _map = map;

        _map.setMapType(_currentMapType);

        _map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Because all pages share one map, only the page whose menu is visible (see
                // setMenuVisibility) draws its markers when the map finishes loading.
                if (fragmentVisibleToUser) {
                    Log.d(TAG, "fragmentVisibleToUser vis:"+stopRowId);
                    updateMap();
                } else {
                    Log.d(TAG, "fragmentVisibleToUser inv:"+stopRowId);
                }
            }
        });

        _map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (_lastOpenned != null) {
                    // Close the info window
                    _lastOpenned.hideInfoWindow();

                    // Is the marker the same marker that was already open
                    if (_lastOpenned.equals(marker)) {
                        // Nullify the lastOpenned object
                        _lastOpenned = null;
                        // Return so that the info window isn't openned again
                        return popupNavigationmenu();
                    }
                }

                // Open the info window for the marker
                marker.showInfoWindow();
                // Re-assign the last openned such that we can close it later
                _lastOpenned = marker;

                // Default behaviour only runs when the Google navigation slide is used
                return popupNavigationmenu();
            }
        });

        _map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long press switches the shared map between normal and satellite.
                _map.setMapType(getNextMapType());
            }
        });

        _map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A short tap on the map hides or shows the order list, letting the map take the
                // whole page.
                showOnlyMap_Toggle();
            }
        });

    }
	
    public void showOnlyMap_Toggle() {

        // Works only with the fullscreen toggle parameter; the current visibility of the list
        // container decides the next state, so repeated taps alternate.
        if (_use_map_fullscreen_toggle) {
            if (aq.id(R.id.fragment_orders).getView().getVisibility() == View.VISIBLE) {
                aq.id(R.id.fragment_orders).gone();
            } else {
                aq.id(R.id.fragment_orders).visible();
            }

        }
    }

    /**
     * Returns false when no parameters are stored, so the map stays off by default.
     */
    private boolean useMap() {
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        boolean use_map_in_list = false;
        if (parameterDTO != null)
            use_map_in_list = parameterDTO.use_map_in_list;

        if (use_map_in_list == false)
            return false;

        return true;
    }

    /**
     * onResume calls this with false/false to fix visibility only; passing true reloads the list
     * or redraws the markers, e.g. after a settings change.
     */
    public void MapLayoutRedraw(boolean redraw_map, boolean redraw_list) {

        //Redraw layout if changes in settings
        if (redraw_list) {
            // Drops the order lists cached in GlobalElements before updateAdapter reloads this
            // stop's list and publishes it again.
            GlobalElements.getInstance().clearAllOrderlists();
            this.updateAdapter(stopRowId);
        }

        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        boolean use_map_in_list = false;
        if (parameterDTO != null)
            use_map_in_list = parameterDTO.use_map_in_list;

        if (use_map_in_list == false)
            return;

        boolean show_map_OrderList_Stops = FLinkSettings.getShowMap_OrderList_Stops(getContext());
        boolean show_map_OrderList_Orders = FLinkSettings.getShowMap_OrderList_Orders(getContext());

        // With the map enabled but neither point type chosen, the map container is hidden and the
        // list is forced visible, undoing any fullscreen toggle.
        if (show_map_OrderList_Stops || show_map_OrderList_Orders) {
            // Returns before showing the map container while the shared map is not ready; the
            // loaded callback set in onMapReady draws later.
            if (_map == null)
                return;
            if (redraw_map)
                updateMap();
            aq.id(R.id.fragment_map).visible();
        } else {
            aq.id(R.id.fragment_map).gone();
            aq.id(R.id.fragment_orders).visible();
        }


    }

    /**
     * Clears the shared map, adds one circle marker per point of an enabled type, then moves the
     * camera.
     */
    private void updateMap() {

        boolean show_map_OrderList_Stops = FLinkSettings.getShowMap_OrderList_Stops(getContext());
        boolean show_map_OrderList_Orders = FLinkSettings.getShowMap_OrderList_Orders(getContext());

        if (show_map_OrderList_Stops == false && show_map_OrderList_Orders == false)
            return;

        if (_map == null) {
            return;
        }

        _map.clear();

        // Builds the points on first use, e.g. when the map is drawn before any list load has
        // built them.
        if (_poiInfo == null)
            buildPOIInfo();

        boolean first = false;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng curr = null;

        Iterator<BasePOILocation> poiIterator = _poiInfo.createIterator();
        while (poiIterator.hasNext()) {
            StopsPOILocation p = (StopsPOILocation) poiIterator.next();

            // Geocoded 0 means no usable coordinates; buildPOIInfo sets 1 for stored coordinates
            // and 2 for address lookups.
            if ( p.getGeocoded() == 0)
                continue;

            if ((show_map_OrderList_Stops && p.getType().equals("STOP")) ||
                    (show_map_OrderList_Orders && p.getType().equals("ORDER"))) {
                // Y is latitude and X longitude, matching how buildPOIInfo fills them from a
                // LatLng.
                curr = new LatLng(p.getGeocodeY(), p.getGeocodeX());

                final MarkerOptions markerOption;
                markerOption = new MarkerOptions().position(curr).title(p.getLongDescription()).icon(BitmapDescriptorFactory.fromBitmap(getIcon_Circle(p)));
                _map.addMarker(markerOption);

                builder.include(curr);
                // first turns true once any marker is added; curr then holds the last position the
                // iterator returned.
                first = true;

                Log.d(TAG, "updateMap:"+p.getLongDescription()+" "+stopRowId);
            }
        }

        try {
            if (first == true) {
                LatLngBounds bounds = builder.build();
                // Centers on the last added marker at zoom 15 instead of fitting all markers.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(curr.latitude, curr.longitude), 15);
                _map.moveCamera(cu);
            } else {
                // No markers: center on the device location
                Location loc = _map.getMyLocation();
                // getMyLocation yields null when no location is known; the resulting exception is
                // caught below and the camera stays put.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15);
                _map.moveCamera(cu);
            }

        } catch (Exception E) {
            Log.d(TAG, E.getMessage());
        }
    }

    /**
     * Builds the map points only when the map is enabled, which is also the only case in which the
     * marker colors were read.
     */
    private void addLocations() {

        if (useMap() == false)
            return;

        buildPOIInfo();
    }

    /**
     * Draws a filled circle of the configured radius, converted from dp, in a bitmap twice that
     * size; e.g. 8 dp at density 2 gives a 16 px radius in a 32 x 32 bitmap.
     */
    private Bitmap getIcon_Circle(BasePOILocation p) {

        int width = getResources().getInteger(R.integer.frag_item_map_icon_circle_radius);
        width = convertToPixels(getContext(), width);

        Bitmap bitmap = Bitmap.createBitmap(width * 2, width * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(p.getColor()));

        canvas.drawCircle(width, width, width, paint);

        return bitmap;
    }

    /**
     * Draws a rounded rectangle with a triangular pointer centered below it, plus two centered
     * text lines taken from the point's short descriptions.
     */
    private Bitmap getIcon(BasePOILocation p) {
        int width = getResources().getInteger(R.integer.poi_item_map_icon_rectangle_width);
        int rectangleHeight = getResources().getInteger(R.integer.poi_item_map_icon_rectangle_height);
        int triangleHeight = getResources().getInteger(R.integer.poi_item_map_icon_triangle_height);
        int triangleWidth = getResources().getInteger(R.integer.poi_item_map_icon_triangle_width);
        int height = triangleHeight + rectangleHeight;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(p.getBackColor());

        RectF square = new RectF(0, 0, width, rectangleHeight);
        int halfWidth = width / 2;
        int halfTriangleWidth = triangleWidth / 2;
        // E.g. width 60 and triangle width 20 give a base from x 20 to x 40 along the rectangle's
        // bottom and a tip at x 30 on the bitmap's bottom edge.
        float triangleStart = halfWidth - halfTriangleWidth;

        // pointer below the rectangle
        Path triangle = new Path();
        triangle.moveTo(triangleStart, rectangleHeight);
        triangle.lineTo(halfTriangleWidth + halfWidth, rectangleHeight);
        triangle.lineTo(halfWidth, height);
        triangle.lineTo(triangleStart, rectangleHeight);
        triangle.close();

        String shortDescription1 = p.getShortDescription1();
        String shortDescription2 = p.getShortDescription2();

        Typeface t = Typeface.create("Helvetica", Typeface.BOLD);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(p.getTextColor());
        textPaint.setTypeface(t);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(
                convertToPixels(getContext(), getResources().getInteger(R.integer.poi_item_map_icon_text_size)));

        Rect shortDescription1_bounds = new Rect();
        textPaint.getTextBounds(shortDescription1, 0, shortDescription1.length(), shortDescription1_bounds);

        Rect shortDescription2_bounds = new Rect();
        textPaint.getTextBounds(shortDescription2, 0, shortDescription2.length(), shortDescription2_bounds);

        Canvas canvas = new Canvas(bitmap);
        // Clears the new bitmap to transparent so only the shapes and text show.
        canvas.drawColor(0);
        canvas.drawRoundRect(square, getResources().getInteger(R.integer.poi_item_map_icon_round_corner_x),
                getResources().getInteger(R.integer.poi_item_map_icon_round_corner_y), paint);

        canvas.drawPath(triangle, paint);

        int halfRectangleHeight = rectangleHeight / 2;
        // First baseline: start at the rectangle's middle, move up by half the text bounds, then
        // down by half of ascent plus descent, whose sum is negative.
        int y1 = (int) (halfRectangleHeight - shortDescription1_bounds.height() / 2
                - ((textPaint.descent() + textPaint.ascent()) / 2f));
        // Center x shifted 2 px left; the CENTER alignment centers each text line on it.
        float x = halfWidth - 2;

        canvas.drawText(shortDescription1, x, y1, textPaint);
        // The second baseline sits one text height plus 10 px below the rectangle's middle; e.g. a
        // 40 px rectangle and 12 px text put it at 20 + 12 + 10 = 42.
        canvas.drawText(shortDescription2, x, halfRectangleHeight + shortDescription2_bounds.height() + 10, textPaint);

        return bitmap;
    }

    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before truncation; e.g. 5 dp at
     * density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids come from the arguments set by createOrdersFragment, or -1 when absent.
        tripRowId = getArguments().getLong(TRIP_ROW_ID, -1);
        stopRowId = getArguments().getLong(STOP_ROW_ID, -1);

        if (savedInstanceState != null) {
            // Kept until onResume restores it, after the adapter has been filled.
            _listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
        }

        // Each instance starts on the normal map type.
        _currentMapType = GoogleMap.MAP_TYPE_NORMAL;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(TRIP_ROW_ID, tripRowId);
        outState.putLong(STOP_ROW_ID, stopRowId);

        // The list view exists only after onCreateView; without it, no scroll state is written to
        // the bundle.
        if (listView != null) {
            _listState = listView.onSaveInstanceState();
            outState.putParcelable(LIST_STATE_KEY, _listState);
        }
    }

    /**
     * Mirrors menu visibility, which a pager sets for its current page; the map's loaded callback
     * reads it to decide which page draws on the shared map.
     */
    private boolean fragmentVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Redraws the shared map with this page's points only when the page is resumed, since
            // its views and points may not exist before then.
            if (isResumed()) {
                Log.d(TAG, "setUserVisibleHint:"+stopRowId);
                updateMap();
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            fragmentVisibleToUser = true;
        } else {
            fragmentVisibleToUser = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parameters decide both the layout and the three navigation and map flags; without
        // them the map is off and the flags keep their initial values.
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        boolean use_map_in_list = false;
        if (parameterDTO != null) {
            use_map_in_list = parameterDTO.use_map_in_list;
            _use_google_navigation_slide = parameterDTO.use_google_navigation_slide;
            _use_map_fullscreen_toggle = parameterDTO.use_map_fullscreen_toggle;
            _use_new_fab_navigation_buttons = parameterDTO.use_fab_design_navigationbuttons;
        }

        View rootView = null;
        // Picks one of six layouts from web view use, map use and, for the web layouts only, the
        // new FAB design.
        if (!m_useWebView) {
            if (!use_map_in_list)
                rootView = inflater.inflate(R.layout.fragment_orders, container, false);
            else
                rootView = inflater.inflate(R.layout.fragment_orders_map, container, false);
        } else {
            if (!use_map_in_list) {
                if (!_use_new_fab_navigation_buttons)
                    rootView = inflater.inflate(R.layout.fragment_orders_web, container, false);
                else
                    rootView = inflater.inflate(R.layout.fragment_orders_web_newdesign, container, false);
            } else {
                if (!_use_new_fab_navigation_buttons)
                    rootView = inflater.inflate(R.layout.fragment_orders_map_web, container, false);
                else
                    rootView = inflater.inflate(R.layout.fragment_orders_map_web_newdesign, container, false);
            }

        }

        // Every layout variant must contain ordersListView; the divider is a 4 px band in the list
        // header color.
        listView = rootView.findViewById(R.id.ordersListView);
        ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.list_header));
        listView.setDivider(sage);
        listView.setDividerHeight(4);

        aq = new AQuery(getActivity(), rootView);
        if (use_map_in_list) {
            // Each marker color falls back to #0000ff when its preference is unset.
            color_map_stop_geocoded = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("color_map_stop_koordinat", "#0000ff");
            color_map_stop_koordinat = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("color_map_stop_geocoded", "#0000ff");
            color_map_order_koordinat = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("color_map_order_geocoded", "#0000ff");

            // The map view is shared between fragments: detach it from its old parent or create it once
            if (mapView != null) {
                ViewGroup parent = (ViewGroup) mapView.getParent();
                if (parent != null)
                    parent.removeView(mapView);

            } else {
                mapView = new MapView(getActivity());
                // Created and given an empty state only the first time; later fragments reuse the
                // same view.
                mapView.onCreate(Bundle.EMPTY);
            }

            ((ViewGroup) rootView.findViewById(R.id.map)).addView(mapView);

            // Resumes the view right after attaching it; getMapAsync then calls onMapReady on this
            // fragment, which installs its listeners on the shared map.
            mapView.onResume();
            mapView.getMapAsync(this);

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the design loader of the host OrdersActivity; the adapter stays empty until
        // onResume calls updateAdapter.
        designAdapter = new StatusReadDesignAdapter(getActivity(), getDesignLoader());
        listView.setAdapter(designAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View child, int position, long id) {
                Context context = getActivity();
                OrderListWithOrder ordersWithOrderList = (OrderListWithOrder) designAdapter.getItem(position);
                // The stop comes from the global stop list, or from the database when absent
                // there, and is passed with the tapped order to the order form.
                Stop stop = GlobalElements.getInstance().getStopFromArrayStopList(stopRowId);
                if (stop == null)
                    stop = StopDAO.getStop(stopRowId, context); // fallback when the stop is not in the global list
                Intent i = OrderFormActivity.getStartIntent(context, stop, ordersWithOrderList.order);
                context.startActivity(i);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View child, int position, long id) {
                // A long press opens the activities dialog for the order's row id and consumes the
                // event, so no item click follows.
                long order_rowId = ((OrderListWithOrder) designAdapter.getItem(position)).order.rowId;
                OctivitiesDialogFragment.newInstance(null, null, order_rowId)
                        .show(getFragmentManager(), "OctivitiesDlgFragment");
                return true;
            }
        });

        // The sorting context menu is attached to the header view of the active layout kind and to
        // the activity's view pager.
        if (m_useWebView == false) {
            registerForContextMenu(getView().findViewById(R.id.designHeaderTextView));
        } else {
            registerForContextMenu(getView().findViewById(R.id.designHeaderWebView));
        }

        registerForContextMenu(getActivity().findViewById(R.id.ordersViewPager));

        // All four buttons share one gateway and are told apart by view id; any other id is only
        // logged.
        ISingleClickGateway singleClickGateway = new SingleClickGateway();
        singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int i = view.getId();
                switch (i) {
                    case R.id.navigateButton:
                        onClickNavigateButton(view);
                        break;
                    case R.id.orderlist_triplistbtn:
                        onClickExitToTripList(view);
                        break;
                    case R.id.orderlist_stoplistbtn:
                        onClickExitToStoplist(view);
                        break;
                    case R.id.orderlist_homebtn:
                        onClickExitToMenu(view);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + i);
                        break;
                }

            }

        });

        Boolean quickMenuEnabled = false;
        Boolean quickMenuOnlyIcons = false;
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        if (parameterDTO != null) {
            quickMenuEnabled = parameterDTO.quick_menu_enabled;
            quickMenuOnlyIcons = parameterDTO.quick_menu_only_icons;
        }

        BottomNavigationView quickMenu = getActivity().findViewById(R.id.top_quickmenu_orderlist);
        // When enabled, shows the activity's quick menu with the order-list entry selected, either
        // as icons only or with translated labels.
        if (quickMenuEnabled) {

            if (quickMenu != null) {
                quickMenu.setVisibility(View.VISIBLE);
                quickMenu.setSelectedItemId(R.id.orderlist_orderlistbtn);
            }

            if (quickMenuOnlyIcons) {
                if (quickMenu != null) {
                    quickMenu.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
                }
            }
            else {
                if (parameterDTO != null)
                if (quickMenu != null) {

                    // A missing menu item makes setTitle throw; the exception is logged and the
                    // labels are still switched to visible.
                    try {
                        Menu quickMenuItems = quickMenu.getMenu();
                        if (quickMenuItems != null) {
                            MenuItem item;
                            item = quickMenuItems.findItem(R.id.orderlist_homebtn);
                            item.setTitle(QuickMenuAndTitlebarTranslations.get_Menu_title(getActivity()));

                            item = quickMenuItems.findItem(R.id.orderlist_triplistbtn);
                            item.setTitle(QuickMenuAndTitlebarTranslations.get_Triplist_title(getActivity()));

                            item = quickMenuItems.findItem(R.id.orderlist_stoplistbtn);
                            item.setTitle(QuickMenuAndTitlebarTranslations.get_Stoplist_title(getActivity()));

                            item = quickMenuItems.findItem(R.id.orderlist_orderlistbtn);
                            item.setTitle(QuickMenuAndTitlebarTranslations.get_Orderlist_title(getActivity()));
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onActivityCreated - Cant set title of quickmenu buttons: " + e.getMessage());
                    }

                    quickMenu.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
                }
            }

            // Only the home, trip-list and stop-list entries get the click gateway, since the
            // order-list entry is this page.
            aq.id(R.id.orderlist_homebtn).clicked(singleClickGateway);
            aq.id(R.id.orderlist_triplistbtn).clicked(singleClickGateway);
            aq.id(R.id.orderlist_stoplistbtn).clicked(singleClickGateway);
        }
        else {
            if (quickMenu != null) {
                quickMenu.setVisibility(View.GONE);
            }
        }

        // The navigate button is wired only for the FAB design. Each tint applies only when its
        // parameter flag is set, and the image tint only from Lollipop on. Any failure to find or
        // tint the button is dropped.
        if (parameterDTO != null && parameterDTO.use_fab_design_navigationbuttons) {
            aq.id(R.id.navigateButton).clicked(singleClickGateway);

            try {
                FloatingActionButton fabButton = (FloatingActionButton) getView().findViewById(R.id.navigateButton);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (parameterDTO.use_fab_navbut_orderlist_image_color) {
                        fabButton.setImageTintList(ColorStateList.valueOf(parameterDTO.i_fab_navbut_orderlist_image_color));
                    }
                }
                if (parameterDTO.use_fab_navbut_orderlist_background_color ) {
                    fabButton.setBackgroundTintList(ColorStateList.valueOf(parameterDTO.i_fab_navbut_orderlist_background_color));
                }
            }
            catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list first, because addLocations inside it reads the published list and the
        // positioning below searches the adapter.
        updateAdapter(stopRowId);
        updateHeader(getView());
        boolean selectOrdersListItem = false;
        // Only fixes map and list visibility; markers are drawn by the map callbacks or by
        // setUserVisibleHint.
        MapLayoutRedraw(false, false);
        NavigateToRequest navigateToRequest = FlinkApplication.getNavigateToRequest();
        IOrderAutomationRequest orderAutomationRequest = null;
        // A pending navigate-to request takes priority: the automation request is then cleared
        // without being read; otherwise the automation request is fetched.
        if (navigateToRequest != null) {
            FlinkApplication.clearOrderAutomationRequest();
        } else {
            orderAutomationRequest = FlinkApplication.getOrderAutomationRequest();
        }
        // Handled only on the page whose stop is the activity's current stop, and only when the
        // request names an order row; the request is cleared afterwards.
        if ((navigateToRequest != null) && (navigateToRequest.getOrdersRowId() > -1) && (((OrdersActivity) getActivity()).getStopRowId() == getStopRowId())) {
            selectOrdersListItem = positionListViewFromNavigateToRequest(navigateToRequest);
            FlinkApplication.clearNavigateToRequest(getContext(), true);
        }
        if ((orderAutomationRequest != null) && (((OrdersActivity) getActivity()).getStopRowId() == getStopRowId())) {
            selectOrdersListItem = positionListViewFromOrderAutomationReq(orderAutomationRequest);
        }
        // Saved scroll state overrides any selection made above and suppresses the default
        // positioning.
        if (_listState != null) {
            listView.onRestoreInstanceState(_listState);
            selectOrdersListItem = true;
        }
        // By default, scrolls to the first started or startable order, if there is one.
        if (!selectOrdersListItem) {
            positionListViewOnFirstStartedOrStartable();
        }
    }

    private boolean positionListViewFromNavigateToRequest(NavigateToRequest navigateToRequest) {
        if (navigateToRequest != null) {
            return positionListViewOnOrdersRowId(navigateToRequest.getOrdersRowId());
        }
        return false;
    }

    private boolean positionListViewFromOrderAutomationReq(IOrderAutomationRequest orderAutomationRequest) {
        if (orderAutomationRequest != null) {
            // Any automation request leads to the same positioning as the default case.
            return positionListViewOnFirstStartedOrStartable();
        }
        return false;
    }

    private boolean positionListViewOnFirstStartedOrStartable() {
        FragmentActivity activity = getActivity();
        // StatusUtils picks the order from the list last loaded by updateAdapter; a null result
        // means no scroll and false.
        OrderListWithOrder ordersWithOrderListOfFirstStartedOrStartable = StatusUtils.getFirstStartedOrStartableOrder(orderStopLinkList, activity);

        return positionListViewOn(ordersWithOrderListOfFirstStartedOrStartable);
    }

    private boolean positionListViewOnOrdersRowId(long ordersRowId) {
        // Row ids of 0 or less, such as -1 for no order, never match and return false.
        if (ordersRowId > 0) {
            // Linear scan of the adapter; the first matching row is selected.
            for (int i = 0; i < designAdapter.getCount(); i++) {
                OrderListWithOrder orderListWithOrder = (OrderListWithOrder) designAdapter.getItem(i);
                if (orderListWithOrder.getOrdersRowId() == ordersRowId) {
                    listView.setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean positionListViewOn(OrderListWithOrder orderListWithOrderRequested) {
        if (orderListWithOrderRequested != null) {
            for (int i = 0; i < designAdapter.getCount(); i++) {
                OrderListWithOrder statusReadDesign = (OrderListWithOrder) designAdapter.getItem(i);
                // Matching uses idEquals, so the requested entry need not be the same object the
                // adapter holds.
                if (orderListWithOrderRequested.idEquals(statusReadDesign)) {
                    listView.setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    private void updateHeader(View rootView) {
        FragmentActivity activity = getActivity();
        // Reloads the stop from the database when it is missing from the global list, or when its
        // additional info is null, because the header design is built from that info.
        Stop stop = GlobalElements.getInstance().getStopFromArrayStopList(stopRowId);
        if (stop == null)
            stop = StopDAO.getStop(stopRowId, activity); // fallback when the stop is not in the global list
        if (stop.getAdditionalInfo() == null) {
            stop = StopDAO.getStop(stopRowId, activity);
        }

        if (!m_useWebView) {
            ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(activity);
            // For the text-view header, autoLinkText linkifies every link kind; otherwise only
            // existing link spans become clickable through the movement method.
            if (parameterDTO.autoLinkText) {
                aq.id(R.id.designHeaderTextView).getTextView().setAutoLinkMask(Linkify.ALL);
            } else {
                aq.id(R.id.designHeaderTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        Utils.setStatusImage((ImageView) getView().findViewById(R.id.statusImageView), stop.status);

        // Status 0 still sets a valid image, the one for status 1, but hides it as INVISIBLE so
        // the header keeps its layout space.
        if ( stop.status == 0) {
            Utils.setStatusImage((ImageView) getView().findViewById(R.id.statusImageView), 1);
            getView().findViewById(R.id.statusImageView).setVisibility(View.INVISIBLE);
        } else {
            Utils.setStatusImage((ImageView) getView().findViewById(R.id.statusImageView), stop.status);
            getView().findViewById(R.id.statusImageView).setVisibility(View.VISIBLE);
        }

        if (!m_useWebView)
            setDesignHeaderIcons(R.id.designHeaderTextView, stop.getAdditionalInfo());
        else {
            setDesignHeaderIcons_Web(R.id.designHeaderWebView, stop.getAdditionalInfo());
            // Navigate button visibility is set here only with the new FAB design.
            if (_use_new_fab_navigation_buttons)
                checkNavigationButtons(stop);
            }
    }

    /**
     * Lets the design loader fill the header text view from the stop's additional info.
     */
    private void setDesignHeaderIcons(int id, Map<String, String> addInfo) {
        TextView textView = aq.id(id).getTextView();
        getDesignLoader().setDesignHeaderIncludedIcons(getActivity(), textView, addInfo);
    }

    private void setDesignHeaderIcons_Web(int id, Map<String, String> addInfo) {

        WebView mWebView = (WebView) aq.id(id).getView();
        mWebView.getSettings().setAllowFileAccess(true);
        // KitKat gets a hardware layer only when the view is not already hardware accelerated;
        // newer versions always get one and older versions a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                if (!mWebView.isHardwareAccelerated()) {
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading");

                // Phone links open the dialer and web links an external browser; both return true
                // so the header web view keeps its content. Other schemes get the default
                // handling.
                if (url.startsWith("tel:")) {
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(i);
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted");

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished");

                super.onPageFinished(view, url);
            }

            //Handle web resource errors like timeout and 404
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
                String errorMsg = description;
                Log.e("Error", errorMsg);
            }
        });

        // The loader renders the header into the web view and returns a color int, or null, that
        // becomes the header's background.
        DesignUtils.DesignLoader designLoader = getDesignLoader();
        Integer designRowId = designLoader.setDesignHeaderIncludedIcons(getActivity(), null, addInfo, mWebView);
        UpdateColorInHeader(designRowId);
    }

    /**
     * A null value leaves the current background unchanged; any other value is applied as an ARGB
     * color.
     */
    public void UpdateColorInHeader(Integer designRowId) {

        if (designRowId != null) {
            getView().findViewById(R.id.incluse_design_header_status_list).setBackgroundColor(designRowId);
        }
    }

    private void updateAdapter(long stopRowId) {
        // Loads the stop's order lists and publishes them to GlobalElements before addLocations
        // runs, because buildPOIInfo reads them back there by stop id.
        orderStopLinkList = OrderDAO.getOrderLists(stopRowId, getActivity(),true,true, false);
        GlobalElements.getInstance().setArrayOrderListWithOrderList(orderStopLinkList);

        designAdapter.clear();
        // addAll exists only from Honeycomb on; older versions add the rows one by one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            designAdapter.addAll(orderStopLinkList);
        } else {
            for (OrderListWithOrder frow : orderStopLinkList) {
                designAdapter.add(frow);
            }
        }

        addLocations();
    }

    /**
     * Joins the non-empty address parts with commas in house number, street, zip, city, country
     * order; e.g. only street A and city B give "A, B". The first of up to five geocoder results
     * is used.
     */
    public LatLng getLocationFromAddress(Context context, Stop stop) {
        Geocoder coder = new Geocoder(context);

        LatLng p1 = null;
        try {

            String address = "";
            if ((stop.stopHouseNo != null && stop.stopHouseNo.length() > 0))
                address = address + stop.stopHouseNo;

            if ((stop.stopStreetName != null && stop.stopStreetName.length() > 0) ) {
                if ( address.length() > 0  )
                    address = address + ", ";
                address = address + stop.stopStreetName;
            }


            if ((stop.stopZipCode != null && stop.stopZipCode.length() > 0) ) {
                if ( address.length() > 0  )
                    address = address + ", ";
                address = address + stop.stopZipCode;
            }

            if ((stop.stopCity != null && stop.stopCity.length() > 0) ) {
                if ( address.length() > 0 )
                    address = address + ", ";
                address = address + stop.stopCity;
            }

            if ((stop.stopCountry != null && stop.stopCountry.length() > 0) ) {
                if ( address.length() > 0  )
                    address = address + ", ";
                address = address + stop.stopCountry;
            }


            List<Address> address_list;

            //ADDRESS TO LATLONG
            address_list = coder.getFromLocationName(address, 5);
            // A null list returns null; an empty list makes get(0) throw, which is caught, so null
            // is returned as well.
            if (address_list == null) {
                return null;
            }

            Address location_geocoded = address_list.get(0);
            location_geocoded.getLatitude();
            location_geocoded.getLongitude();

            p1 = new LatLng(location_geocoded.getLatitude(), location_geocoded.getLongitude());
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return p1;
    }

    /**
     * Shows or removes the navigate button according to the navigation_button_is_enabled
     * parameter.
     */
    private void checkNavigationButtons(Stop stop) {
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        if (parameterDTO.navigation_button_is_enabled) {
            aq.id(R.id.navigateButton).visible();
        } else {
            aq.id(R.id.navigateButton).gone();
        }
    }

    /**
     * Rebuilds the point set from scratch: at most one STOP point for this stop and one ORDER
     * point per order with coordinates, then registers it with BasePOIUtils.
     */
    private void buildPOIInfo() {
        Context context = getContext();
        _poiInfo = new POIInfo(-1, FLinkSettings.getCustomerNo(context), "1");

        Double stop_gecodeX = 0.0;
        Double stop_gecodeY = 0.0;

        //STOPS
        boolean show_map_OrderList_Stops = FLinkSettings.getShowMap_OrderList_Stops(getContext());

        // The stop is looked up only in the global list; when it is missing there, no STOP point
        // is added.
        Stop stop = GlobalElements.getInstance().getStopFromArrayStopList(stopRowId);
        if (stop != null) {
            StopsPOILocation s;
            stop_gecodeX = stop.stopGeocodeX;
            stop_gecodeY = stop.stopGeocodeY;
            // Near-zero X and Y together mean the stop has no coordinates; points from address
            // lookup are marked 2 and stored ones 1.
            if (Utils.closeToZero(stop_gecodeX) && Utils.closeToZero(stop_gecodeY)) {
                // No coordinates on the stop: geocode its address
                LatLng geocodedCoordinated = getLocationFromAddress(context, stop);
                if (geocodedCoordinated != null) {
                    s = new StopsPOILocation();

                    s.setSequenceNo(1);
                    s.setType("STOP");
                    s.setName(stop.stopName);

                    s.setGeocodeX(geocodedCoordinated.longitude);
                    s.setGeocodeY(geocodedCoordinated.latitude);
                    s.setColor(color_map_stop_geocoded);
                    s.setGeocoded(2);

                    _poiInfo.add(s);
                }
            } else {
                s = new StopsPOILocation();
                s.setSequenceNo(1);
                s.setType("STOP");
                s.setName(stop.stopName);
                s.setGeocodeX(stop_gecodeX);
                s.setGeocodeY(stop_gecodeY);
                s.setColor(color_map_stop_koordinat);
                s.setGeocoded(1);
                _poiInfo.add(s);
            }
        }

        //ORDERS
        boolean show_map_OrderList_Orders = FLinkSettings.getShowMap_OrderList_Orders(getContext());

        List<OrderListWithOrder> list = GlobalElements.getInstance()
                .getArrayOrderListWithOrderList(stopRowId);

        if (list != null) {
            // Sequence numbers count only orders that get a point, so names run 1, 2, 3 without
            // gaps even when orders are skipped.
            int sequenceNo = 0;
            for (OrderListWithOrder o : list) {

                o.getAdditionalInfo();

                // Coordinates come from the order's add-info fields; orders missing either field
                // are skipped.
                String orderAddinfo_GeoCodeX = OrderDAO.getOrderAddInfo_FieldValue(o.getOrdersRowId(), "__order_geocode_x");
                String orderAddinfo_GeoCodeY = OrderDAO.getOrderAddInfo_FieldValue(o.getOrdersRowId(), "__order_geocode_y");
                double orderGeoCodeX, orderGeoCodeY;

                if (orderAddinfo_GeoCodeX != null && orderAddinfo_GeoCodeY != null) {
                    try {
                        // Commas become dots so decimal-comma values parse, e.g. "10,75" gives
                        // 10.75; values that cannot be parsed throw, and the order is skipped.
                        orderGeoCodeX = Double.parseDouble(orderAddinfo_GeoCodeX.replaceAll(",", "."));
                        orderGeoCodeY = Double.parseDouble(orderAddinfo_GeoCodeY.replaceAll(",", "."));

                        // An order counts as located when at least one of its coordinates is away
                        // from zero.
                        if (!Utils.closeToZero(orderGeoCodeX) || !Utils.closeToZero(orderGeoCodeY)) {
                            StopsPOILocation s = new StopsPOILocation();

                            sequenceNo++;
                            s.setSequenceNo(sequenceNo);
                            s.setType("ORDER");
                            s.setName(String.valueOf(sequenceNo));
                            s.setGeocodeX(orderGeoCodeX);
                            s.setGeocodeY(orderGeoCodeY);
                            s.setColor(color_map_order_koordinat);
                            s.setGeocoded(1);

                            _poiInfo.add(s);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        // Publishes the new set; updateMap reads _poiInfo directly.
        BasePOIUtils.setCurrPOIInfo(_poiInfo);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are added only to an empty menu.
        if (menu.size() == 0) {
            menu.setHeaderTitle(TripDataTranslations.sorting());

            DesignUtils.DesignLoader designLoader = getDesignLoader();
            if (designLoader != null) {
                List<DesignUtils.Sorting> sortings = designLoader.getSortings();
                DesignUtils.Sorting currentSorting = designLoader.getCurrentSorting();

                if (sortings != null) {
                    for (int i = 0; i < sortings.size(); i++) {
                        DesignUtils.Sorting s = sortings.get(i);
                        // Each item's id is its index in the sorting list, and
                        // onContextItemSelected hands that index back to the loader; the current
                        // sorting's column decides the checked item.
                        MenuItem menuItem = menu.add(0, i, 0, s.title);

                        if (currentSorting != null && currentSorting.column != null) {
                            if (currentSorting.column.equals(s.column)) {
                                menuItem.setChecked(true);
                            }
                        }
                    }

                }
            }

            // Group 0 is exclusive-checkable, so the items behave as radio buttons.
            menu.setGroupCheckable(0, true, true);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int ord = item.getItemId();
        // Applies the chosen sorting, drops the cached lists and reloads this page's adapter.
        getDesignLoader().setCurrentSorting(ord);
        GlobalElements.getInstance().clearAllOrderlists();
        updateAdapter(stopRowId); // refresh
        return true;
    }

    private DesignUtils.DesignLoader getDesignLoader() {
        // Requires an OrdersActivity host; any other activity makes the cast throw
        // ClassCastException.
        OrdersActivity activity = (OrdersActivity) getActivity();
        return activity.getDesignLoader();
    }

    /**
     * Factory that stores both ids in the arguments that onCreate reads back.
     */
    public static OrdersFragment createOrdersFragment(long tripRowId, long stopRowId) {
        OrdersFragment ordersFragment = new OrdersFragment();

        Bundle args = new Bundle();
        args.putLong(TRIP_ROW_ID, tripRowId);
        args.putLong(STOP_ROW_ID, stopRowId);
        ordersFragment.setArguments(args);

        return ordersFragment;
    }

    /**
     * The three exit handlers each store a NavigateToRequest in FlinkApplication and finish the
     * host activity; they differ only in the request's arguments: -1, -1 with true, or this trip's
     * id.
     */
    public void onClickExitToMenu(View view) {
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1));
        getActivity().finish();
    }
    public void onClickExitToTripList(View view) {
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1, true));
        getActivity().finish();
    }
    public void onClickExitToStoplist(View view) {
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(tripRowId));
        getActivity().finish();
    }

    public void onClickNavigateButton(View view) {
        // Starts navigation to this page's stop through NavigationUtils.
        NavigationUtils.startNavigation(getContext(), stopRowId);
    }
}
