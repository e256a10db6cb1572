/*
 * Shows the stops of one trip as a list, optionally beside a map that plots each stop as a colored
 * circle. onCreateView picks one of four layouts from the parameter flags and moves a static,
 * shared MapView into the new layout. onActivityCreated wires the adapter, item clicks, long-press
 * drag reordering, context-menu sorting and the quick menu. Each onResume reloads stops through
 * updateAdapter, which caches them in GlobalElements and, when the map is used, rebuilds _poiInfo
 * through buildPOIInfo. It then redraws the map and positions the list from a pending navigate or
 * order-automation request, the saved list state or the first started stop. Markers are drawn by
 * updateMap, either once the map reports loaded while the fragment's menu is visible, or when the
 * user-visible hint turns on after resume.
 */
package com.evvidor.flink.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.DragEvent;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.LoadActivity;
import com.evvidor.flink.activity.OrdersActivity;
import com.evvidor.flink.activity.StopsActivity;
import com.evvidor.flink.adapter.StatusReadDesignAdapter;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.IOrderAutomationRequest;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView hands the GoogleMap back to
 * onMapReady, which installs the map listeners.
 */
public class StopsFragment extends Fragment implements  OnMapReadyCallback{

	/**
	 * Starts as true. It selects the *_web layouts in onCreateView and the WebView design header
	 * in updateHeader and onActivityCreated instead of the TextView header.
	 */
	boolean m_useWebView = true;

	private ArrayList<Stop> stopList;
	private StatusReadDesignAdapter designAdapter;
	/**
	 * Static, so one MapView outlives each fragment view and is reused by every StopsFragment.
	 * onCreateView detaches it from its previous parent before adding it, because a View can have
	 * only one parent.
	 */
	static MapView mapView;
	private static final String TAG = "StopsFragment";

	private ClusterManager<MyItem> mClusterManager;
	/**
	 * Argument key written by createStopsFragment and read in onCreate. A missing key gives -1.
	 */
	private final static String TRIP_ROW_ID = "TRIP_ROW_ID";
	private final static String LIST_STATE_KEY = "LIST_STATE";
	private long tripRowId;
	private ListView listView;
	/**
	 * List scroll state taken from the saved bundle and refreshed in onSaveInstanceState. onResume
	 * applies it only when no request has already positioned the list.
	 */
	private Parcelable _listState = null;
	private AQuery aq;
	
	/**
	 * Holds either MAP_TYPE_NORMAL or MAP_TYPE_SATELLITE. It is set in onCreate, applied in
	 * onMapReady and flipped by getNextMapType.
	 */
	private int _currentMapType;
	private boolean dragdropSelected = false;
	/**
	 * Set to -1 when a drag starts, so the first ACTION_DRAG_LOCATION only records Y and does not
	 * decide a direction.
	 */
	private int lastY;
	/**
	 * True when the last change in drag Y was a decrease (pointer moving up the screen).
	 * scrollDrag uses it to choose the scroll direction.
	 */
	private boolean scrollUpTrend;
	
	/**
	 * Marker whose info window is currently open, or null. It lets a second click on the same
	 * marker close the window instead of reopening it.
	 */
	private Marker _lastOpenned = null;
	/**
	 * Copied from parameters in onCreateView. Through popupNavigationmenu it decides whether
	 * marker clicks are consumed.
	 */
	private boolean _use_google_navigation_slide = false;
	private boolean _use_map_fullscreen_toggle = true;
	/**
	 * Mirrors the last setMenuVisibility call. onMapLoaded draws markers only while it is true.
	 */
	private boolean fragmentVisibleToUser = false;

	/**
	 * Static like mapView. It is null until onMapReady and reset in onDestroy; updateMap and
	 * MapLayoutRedraw return early while it is null.
	 */
	static GoogleMap _map;
	/**
	 * Hex color strings read from default shared preferences in onCreateView, only when the map is
	 * used. They are parsed with Color.parseColor when marker circles are painted.
	 */
	String color_map_stop_closed;
	String color_map_stop_geocoded;
	String color_map_stop_koordinat;
	
	/**
	 * Points built from stopList by buildPOIInfo. updateMap builds it on demand when it is still
	 * null.
	 */
	POIInfo _poiInfo;
	
	/**
	 * Flips and stores the type: normal becomes satellite and any other value becomes normal, so
	 * repeated long presses alternate between the two.
	 */
	private int getNextMapType()
	{
		if( _currentMapType==GoogleMap.MAP_TYPE_NORMAL )
			_currentMapType = GoogleMap.MAP_TYPE_SATELLITE;
		else
			_currentMapType = GoogleMap.MAP_TYPE_NORMAL;
		return _currentMapType;
	}
	
	/**
	 * Fragments are re-created through a public no-argument constructor, so the trip id travels in
	 * the arguments bundle set by createStopsFragment.
	 */
	public StopsFragment() {
		super();
	}

	public long getTripRowId() {
		return tripRowId;
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Marks the fragment as not yet visible to the user. With false, the override below does
		// not call updateMap.
		setUserVisibleHint(false);
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so instances have to come from createStopsFragment or
		// otherwise receive a bundle.
		tripRowId = getArguments().getLong(TRIP_ROW_ID, -1);

		// Keeps the list position saved before re-creation; onResume restores it once the adapter
		// is filled.
		if ( savedInstanceState != null ) {
			_listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
		}
		
		// Every new fragment starts with the normal map type; onMapReady applies it.
		_currentMapType = GoogleMap.MAP_TYPE_NORMAL;
	}


	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		if ( listView != null ) {
			// Stores the state both in outState and in _listState, so a later onResume without
			// re-creation also restores the latest scroll position.
			outState.putParcelable(LIST_STATE_KEY, (_listState = listView.onSaveInstanceState()) );
		}
	}


	// Navigation
	private boolean popupNavigationmenu() {
		if (_use_google_navigation_slide) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onMapReady(GoogleMap map) 
	{
		
		// Kept in a static field so it stays paired with the shared static MapView across fragment
		// instances.
		_map = map;
		_map.setMapType(_currentMapType);
		
		_map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() 
		{
			@Override
			public void onMapLoaded() 
			{
				// Skips drawing while the fragment's menu is hidden. In that case updateMap runs
				// later from setUserVisibleHint once the fragment is resumed and shown.
				if (fragmentVisibleToUser) {
					// Runs when the map is loaded
					Log.d(TAG, "fragmentVisibleToUser vis:" + tripRowId);
					updateMap();
				} else {
					Log.d(TAG, "fragmentVisibleToUser inv:" + tripRowId);
	
				}
			}
		});
		

		_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() 
		{
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Closes any open window first. Clicking the same marker again leaves it closed
				// and clears _lastOpenned; any other marker gets its window shown and becomes the
				// remembered one.
				if (_lastOpenned != null) 
				{
					_lastOpenned.hideInfoWindow();
					if (_lastOpenned.equals(marker)) {
						_lastOpenned = null;
						return popupNavigationmenu();
					}
				}
				marker.showInfoWindow();
				_lastOpenned = marker;
				return popupNavigationmenu();
			}

		});

		_map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latLng) {
				// A long press anywhere on the map switches between normal and satellite views.
				_map.setMapType(getNextMapType());
			}
		});
		
		_map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// A plain tap hides or shows the stops list, giving the map the whole area when
				// the toggle is enabled.
				showOnlyMap_Toggle();
			}
		});

		setUpClusterer();
	}

	/**
	 * Flips the stops container between VISIBLE and GONE. When _use_map_fullscreen_toggle is
	 * false, taps change nothing.
	 */
	public void showOnlyMap_Toggle()
	{
		if (_use_map_fullscreen_toggle){
			if (aq.id(R.id.fragment_stops).getView().getVisibility() == View.VISIBLE) {
				aq.id(R.id.fragment_stops).gone();
			} else {
				aq.id(R.id.fragment_stops).visible();
			}
		}
	}
	
	/**
	 * With refreshStops it first drops the cached stops in GlobalElements and reloads them. If
	 * parameters enable the map, the user setting then either shows the map (redrawing it when
	 * updateMapNow) or hides it and shows the list. The map container is left untouched when
	 * parameters are missing or disable the map, and when the map is wanted but not ready yet.
	 */
	public void MapLayoutRedraw(boolean updateMapNow, boolean refreshStops)
	{
		if( refreshStops )
		{
			GlobalElements.getInstance().clearAllStops();
			updateAdapter(tripRowId);
		}
		
		ParametersDTO param = FLinkSettings.getParameterDTO(getActivity());
		boolean useMap =(param != null) ? param.use_map_in_list : false ;
		if( useMap == false )
			return;
		
		if( FLinkSettings.getShowMap_StopList_Stops( getContext()) )
		{
			if( _map==null )
				return;
			
			if( updateMapNow )
				updateMap();
			
			aq.id(R.id.fragment_map).visible();			
		}
		else
		{
			aq.id(R.id.fragment_map).gone();		
			aq.id(R.id.fragment_stops).visible();
		}		
	}
	

	/**
	 * Plots the POIInfo held by BasePOIUtils rather than _poiInfo, adding markers on top of
	 * whatever is already on the map. It then moves the camera as updateMap does, but without the
	 * zoom clamp.
	 */
	private void addPOIOnMap()
	{
		POIInfo poiInfo = BasePOIUtils.getCurrPOIInfo();
		if( poiInfo == null )
			return;
		
		boolean show_Closed = FLinkSettings.getShowOnMap_StopList_ClosedStops( getContext() );
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng last_point = null;
		boolean locationsOK = false;
		int num_points = 0;
		Log.d(TAG, "addLocations:" + tripRowId);

		for (Iterator<BasePOILocation> itr = poiInfo.createIterator(); itr.hasNext(); ) 
		{
			BasePOILocation location = itr.next();
			// Points with geocoded 0 have no position. buildPOIInfo sets 1 for stored coordinates
			// and 2 for address lookups.
			if (location.getGeocoded() == 0 ){
				continue;
			}

			// The cast expects StopsPOILocation entries, as buildPOIInfo produces. Points with
			// status 2 are then skipped unless the closed-stops setting is on.
			StopsPOILocation stopLoc = (StopsPOILocation)location;
			// closed stops are only shown when enabled in the settings
			if( (stopLoc.status == 2) &&
					(!show_Closed || stopLoc.status != 2))
			{
				continue;
			}
			
			locationsOK = true;
			// LatLng takes latitude first, so the Y coordinate is latitude and X is longitude.
			last_point = new LatLng(location.getGeocodeY(), location.getGeocodeX());
			Log.d(TAG, location.getLongDescription() + " " + num_points + ":" + location.getGeocodeY() + " " +  location.getGeocodeX());
			BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(getIcon_Circle(location));
			MarkerOptions markerOptions = new MarkerOptions().position(last_point).title(location.getLongDescription()).icon(icon);
			_map.addMarker(markerOptions); 

			num_points++;
			builder.include(last_point);
		}
		if (locationsOK)
		{
			try {
				LatLngBounds bounds = builder.build();
				CameraUpdate cameraUpdate;
				// A single point gives zero-size bounds, so the camera centers on it at zoom 15
				// instead. Two or more points are fitted with newLatLngBounds and the padding
				// resource.
				if( num_points <= 1 )	// zoom
				{
					LatLng defaultZoomPoint = new LatLng(last_point.latitude, last_point.longitude);
					cameraUpdate = CameraUpdateFactory.newLatLngZoom(defaultZoomPoint, 15);
				}
				else
				{
					cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getInteger(R.integer.frag_item_map_padding));
				}
				_map.moveCamera(cameraUpdate);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * True only when parameters exist and use_map_in_list is set; missing parameters count as no
	 * map.
	 */
	private boolean useMap()
	{
		ParametersDTO param = FLinkSettings.getParameterDTO(getActivity());
		boolean useMap =(param != null) ? param.use_map_in_list : false ;
		if( useMap == false )
			return false;
		return true;
	}
	
	/**
	 * Reads the user setting that shows or hides the map on the stop list.
	 */
	private boolean showMap()
	{
		if( FLinkSettings.getShowMap_StopList_Stops( getContext() ) == false )
			return false;
		return true;
	}
	
	
	/**
	 * Clears the map and redraws every eligible point from _poiInfo, building the list first if it
	 * is null, then fits the camera. It returns early when the setting hides the map or the map is
	 * not ready.
	 */
	private void updateMap()
	{
		if( showMap() == false )
			return;
		
		if( _map==null )
			return;
		
		_map.clear();
		
		if( _poiInfo == null )
			buildPOIInfo();
		
		LatLng last_point = null;
		boolean locationsOK = false;
		int num_points = 0;
		
		boolean show_Closed = FLinkSettings.getShowOnMap_StopList_ClosedStops( getContext() );
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		Log.d(TAG, "updateMap:" + tripRowId);
		for (Iterator<BasePOILocation> itr = _poiInfo.createIterator(); itr.hasNext(); ) 
		{
			BasePOILocation location = itr.next();
			if (location.getGeocoded() == 0 ){
				continue;
			}

			StopsPOILocation stopLoc = (StopsPOILocation)location;
			// closed stops are only shown when enabled in the settings
			if( (stopLoc.status == 2) &&
					(!show_Closed || stopLoc.status != 2))
			{
				continue;
			}
			
			locationsOK = true;
			last_point = new LatLng(location.getGeocodeY(), location.getGeocodeX());
			// Each marker gets its own circle bitmap, colored by the stop's status or the point's
			// color.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(getIcon_Circle(location));
			MarkerOptions markerOptions = new MarkerOptions().position(last_point).title(location.getLongDescription()).icon(icon);
			_map.addMarker(markerOptions); 

			num_points++;
			builder.include(last_point);
		}
		
		// With no drawable points the camera keeps its previous position.
		if (locationsOK)
		{
			try {
				LatLngBounds bounds = builder.build();
				CameraUpdate cameraUpdate;
				if( num_points <= 1 )
				{
					LatLng defaultZoomPoint = new LatLng(last_point.latitude, last_point.longitude);
					cameraUpdate = CameraUpdateFactory.newLatLngZoom(defaultZoomPoint, 15);
				}
				else
				{
					cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getInteger(R.integer.frag_item_map_padding));
				}
				
				_map.moveCamera(cameraUpdate);
				
				// Bounds of points very close together can make the fitted zoom exceed 20, for
				// example two stops a few meters apart. The camera then falls back to zoom 15 on
				// the last plotted point.
				if (_map.getCameraPosition().zoom > 20.0f) {
					LatLng defaultZoomPoint = new LatLng(last_point.latitude, last_point.longitude);
					CameraUpdate cameraUpdateZoom = CameraUpdateFactory.newLatLngZoom(defaultZoomPoint, 15);
					_map.moveCamera(cameraUpdateZoom);
				}
				
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}

	
	/**
	 * Only rebuilds the point list; drawing happens later in updateMap. It does nothing when
	 * parameters disable the map.
	 */
	private void addLocations()
	{
		if( useMap()==false)
			return;

		buildPOIInfo();
	}

	
	/**
	 * Draws a filled circle whose radius is the dp resource converted to pixels, on a square
	 * bitmap twice that size. For example, 10 dp at density 2.0 gives a 20 px radius on a 40x40
	 * bitmap. Status 2 uses color_map_stop_closed and other points their own color;
	 * Color.parseColor throws on a malformed color string.
	 */
	private Bitmap getIcon_Circle( BasePOILocation location )
	{
		int widthDpi = getResources().getInteger(R.integer.frag_item_map_icon_circle_radius);
		int widthPx = convertToPixels(getContext(), widthDpi);
		Bitmap bitmap = Bitmap.createBitmap(widthPx*2, widthPx*2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		
		StopsPOILocation stopLoc = (StopsPOILocation)location;
		if( stopLoc.status == 2 )
		{
			paint.setColor(Color.parseColor(color_map_stop_closed ));
		}
		else
		{
			paint.setColor(Color.parseColor( location.getColor()));
		}
		
		canvas.drawCircle(widthPx, widthPx, widthPx, paint);
		return bitmap;
	}

	
	
	/**
	 * Draws a rounded-rectangle label with a triangular pointer below it and two centered text
	 * lines. The bitmap height is the rectangle height plus the triangle height, so the pointer
	 * fits under the box.
	 */
	private Bitmap getIcon( BasePOILocation location )
	{
		int width = getResources().getInteger(R.integer.poi_item_map_icon_rectangle_width);
		int height = getResources().getInteger(R.integer.poi_item_map_icon_rectangle_height);
		int triangle_height = getResources().getInteger(R.integer.poi_item_map_icon_triangle_height);
		int triangle_width = getResources().getInteger(R.integer.poi_item_map_icon_triangle_width);

		Bitmap bitmap = Bitmap.createBitmap(width, height + triangle_height, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(location.getBackColor() );
		int parentWidth = width;
		RectF background = new RectF(0, 0, parentWidth, height);

		// create triangle
		float triX = (width / 2 - triangle_width / 2);
		float triY = height;

		Path path = new Path();
		path.moveTo(triX, triY);
		path.lineTo((width / 2 + triangle_width / 2), triY);
		path.lineTo(width / 2, triY + triangle_height);
		path.lineTo(triX, triY);
		path.close();

		String shortText = location.getShortDescription1();
		String shortText2 = location.getShortDescription2();
		Typeface mCustomTf = Typeface.create ("Helvetica", Typeface.BOLD);

		Paint mTextPaint = new Paint();

		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(location.getTextColor());
		mTextPaint.setTypeface(mCustomTf);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		int text_size = getResources().getInteger(R.integer.poi_item_map_icon_text_size);		
		mTextPaint.setTextSize(convertToPixels(getContext(), text_size));

		Rect r1 = new Rect();
		mTextPaint.getTextBounds(shortText, 0, shortText.length(), r1);

		Rect r2 = new Rect();
		mTextPaint.getTextBounds(shortText2, 0, shortText2.length(), r2);

		// Before any drawing it must be set to transparent
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawRoundRect(background,
				getResources().getInteger(R.integer.poi_item_map_icon_round_corner_x),
				getResources().getInteger(R.integer.poi_item_map_icon_round_corner_y), paint);
		canvas.drawPath(path, paint);

		int x = 2;
		// Baseline that places the first line around the vertical middle. Subtracting (descent +
		// ascent) / 2 converts a center position into a baseline, and r1.height()/2 lifts the line
		// above the middle.
		int y = (int) ((height/2) - (r1.height()/2) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2)) ;
		// Text is center-aligned, so x is the line's center; both lines are shifted 2 px left of
		// the bitmap center.
		canvas.drawText(shortText, width/2	- x, y, mTextPaint);

		// The second line's baseline sits below the middle by its own measured height plus 10 px.
		y = (height/2 + r2.height() + 10);
		canvas.drawText(shortText2, width/2	- x, y, mTextPaint);

		return bitmap;
	}

	/**
	 * Rounds dp times display density to the nearest pixel. For example, 7 dp at density 1.5 gives
	 * 10.5 + 0.5, truncated to 11.
	 */
	public static int convertToPixels(Context context, int nDP)
	{
		final float conversionScale = context.getResources().getDisplayMetrics().density;
		return (int) ((nDP * conversionScale) + 0.5f);
	}

	
	/**
	 * Redraws the map only when the fragment becomes visible after it is resumed, because the view
	 * and list data are prepared by then.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed()) {
			updateMap();
		}
	}
	
	/**
	 * Records menu visibility in fragmentVisibleToUser, which gates drawing in onMapLoaded.
	 */
	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if( visible )
		{
			fragmentVisibleToUser = true;  
		}
		else
		{
			fragmentVisibleToUser = false;  
		}
	
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);


	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		ParametersDTO param = FLinkSettings.getParameterDTO(getActivity());
		boolean useMap =(param != null) ? param.use_map_in_list : false ;

		// Without parameters the field defaults stay: navigation slide off and fullscreen toggle
		// on.
		if( param != null ) {        	
        	_use_google_navigation_slide = param.use_google_navigation_slide;
        	_use_map_fullscreen_toggle = param.use_map_fullscreen_toggle;
        }
		
		
		View layout;
		// Four layouts result from two flags: map or no map from use_map_in_list, and web or text
		// header from m_useWebView.
		if( !useMap )
		{
			if( m_useWebView ) {
				layout = inflater.inflate(R.layout.fragment_stops_web, container, false); 
			} else {
				layout = inflater.inflate(R.layout.fragment_stops, container, false); 
			}
		}
		else
		{
			if( m_useWebView ) {
				layout = inflater.inflate(R.layout.fragment_stops_map_web, container, false);
			} else {
				layout = inflater.inflate(R.layout.fragment_stops_map, container, false);
			}
		}
		

		// Every layout must contain stopsListView, because the divider is set on it
		// unconditionally.
		listView = (ListView) layout.findViewById(R.id.stopsListView);
		ColorDrawable color = new ColorDrawable(this.getResources().getColor(R.color.list_header));

		listView.setDivider(color);
		listView.setDividerHeight(4); //in pixels


		// AQuery wraps the inflated layout, so later aq.id lookups search this view tree rather
		// than the whole activity.
		aq = new AQuery(getActivity(), layout);

		// Drag and drop needs API 11 (Honeycomb) or later; older devices get no drag listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  
		{
			listView.setOnDragListener(new MyDragListener());
		}

		if( useMap )
		{
			// Marker colors fall back to red for status 2 points and blue for both coordinate
			// kinds when the preferences are unset.
			color_map_stop_closed = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("color_map_stop_closed", "#ff0000");
			color_map_stop_geocoded = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("color_map_stop_koordinat", "#0000ff");
			color_map_stop_koordinat = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("color_map_stop_geocoded", "#0000ff");

			// Reuses the static MapView by detaching it from the layout of a previous fragment
			// before adding it here.
			if (mapView != null) {
				ViewGroup parent = (ViewGroup) mapView.getParent();
				if (parent != null) {
					parent.removeView(mapView);
				}
			}
			else {
				mapView = new MapView(getActivity());
				// The shared MapView is created once per host activity. It is paused and resumed
				// with the fragment and destroyed when the host activity goes away.
				mapView.onCreate(Bundle.EMPTY);
			}

			((ViewGroup) layout.findViewById(R.id.map)).addView(mapView);
			// Resumed here as well as in onResume, so a freshly attached view renders immediately;
			// getMapAsync then delivers the map to onMapReady on the main thread.
			mapView.onResume();
			mapView.getMapAsync(this);

		}



		return layout;
	}

	
	/**
	 * Builds a drag shadow half the view's width and height, filled light gray, with the touch
	 * point at its center.
	 */
	private static class MyDragShadowBuilder extends View.DragShadowBuilder {


		// The drag shadow image, defined as a drawable thing
		private static Drawable shadow;

		// Defines the constructor for myDragShadowBuilder
		public MyDragShadowBuilder(View v) {

			// Stores the View parameter passed to myDragShadowBuilder.
			super(v);

			// Creates a draggable image that will fill the Canvas provided by the system.
			shadow = new ColorDrawable(Color.LTGRAY);
		}

		// Defines a callback that sends the drag shadow dimensions and touch point back to the
		// system.
		@Override
		public void onProvideShadowMetrics (Point size, Point touch){
			// Defines local variables
			int width, height;

			// Sets the width of the shadow to half the width of the original View
			width = getView().getWidth()/2;

			// Sets the height of the shadow to half the height of the original View
			height = getView().getHeight()/2;

			// The drag shadow is a ColorDrawable. This sets its dimensions to be the same as the
			// Canvas that the system will provide. As a result, the drag shadow will fill the
			// Canvas.
			shadow.setBounds(0, 0, width, height);

			// Sets the size parameter's width and height values. These get back to the system
			// through the size parameter.
			size.set(width, height);

			// Sets the touch point's position to be in the middle of the drag shadow
			touch.set(width / 2, height / 2);
		}

		// Defines a callback that draws the drag shadow in a Canvas that the system constructs
		// from the dimensions passed in onProvideShadowMetrics().
		@Override
		public void onDrawShadow(Canvas canvas) {

			// Draws the ColorDrawable in the Canvas passed in from the system.
			shadow.draw(canvas);
		}
	}

	// Drag listener used for reordering the stops in the list.

	public  class MyDragListener implements View.OnDragListener {
		// This is the method that the system calls when it dispatches a drag event to the
		// listener.
		@Override
		public boolean onDrag(View v, DragEvent event) {

			// Defines a variable to store the action type for the incoming event
			final int action = event.getAction();

			// Handles each of the expected events
			switch(action) {


			// Accepts only drags whose clip carries the plain-text MIME type, which the long-press
			// handler sets.
			case DragEvent.ACTION_DRAG_STARTED:


				if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

					// Invalidate the view to force a redraw
					v.invalidate();

					// returns true to indicate that the View can accept the dragged data.
					return true;

				}

				// Returns false. During the current drag and drop operation, this View will
				// not receive events again until ACTION_DRAG_ENDED is sent.
				return false;

			case DragEvent.ACTION_DRAG_ENTERED: {

				// Invalidate the view to force a redraw
				v.invalidate();

				// returns true to indicate that the View can accept the dragged data.
				return true;
			}
			// Tracks the drag direction from successive Y values and asks scrollDrag to scroll
			// when the pointer reaches a list edge.
			case DragEvent.ACTION_DRAG_LOCATION:

				if (lastY == -1) {
					// This is your first Y position value
					lastY = (int) event.getY();
					break;
				}

				// An unchanged Y leaves the previous trend in place.
				if (lastY < (int) event.getY()) {
					scrollUpTrend = false;
				} else if (lastY > (int) event.getY()) {
					scrollUpTrend = true;
				}
				lastY = (int) event.getY();

				// pointToPosition gives ListView.INVALID_POSITION (-1) when the point is not over
				// a row.
				int position = listView.pointToPosition((int) event.getX(), (int) event.getY());

				// now trigger scrolling
				scrollDrag(position);

				break;

			case DragEvent.ACTION_DRAG_EXITED:
				// Invalidate the view to force a redraw
				v.invalidate();

				return true;


			// The clip label holds the dragged row's list position, set in onItemLongClick as
			// String.valueOf(position). The drop target is the row under the pointer, and
			// StopDAO.renumStops reorders stopList between the two.
			case DragEvent.ACTION_DROP:

				event.getClipData().getItemAt(0);
				int old_seq_no = Integer.parseInt(event.getClipData().getDescription().getLabel().toString());
				int new_seq_no = listView.pointToPosition((int) event.getX(), (int) event.getY());

				StopDAO.renumStops(stopList, old_seq_no, new_seq_no);

				// Invalidates the view to force a redraw
				v.invalidate();

				// returns true to indicate that the View can accept the dragged data.
				return true;

			// Records the first visible row and its pixel offset before onResume rebuilds the
			// adapter, so the list can return to the same scroll spot.
			case DragEvent.ACTION_DRAG_ENDED:
				int index = listView.getFirstVisiblePosition();
				View v1 = listView.getChildAt(0);
				int top = (v1 == null) ? 0 : (v1.getTop() - listView.getPaddingTop());

				// Invalidates the view to force a redraw
				v.invalidate();

				// Reload the list and keep the scroll position
				onResume();
				listView.setSelectionFromTop(index, top);
				// returns true; the value is ignored.
				return true;

			default:
				// An unknown action type was received.
				break;
			}

			// Location and unknown events end here and report the event as handled.
			return true;
		};

		/**
		 * Scrolls one row per call. It scrolls down when the pointer is on the last visible row,
		 * or the list end is visible, and the trend is down. It scrolls up when the pointer is on
		 * the first visible row (other than row 0), or on row 1 with row 0 at the top, and the
		 * trend is up. The scroll is posted so it runs after notifyDataSetChanged.
		 */
		public void scrollDrag(int position) {

			// scroll towards the end of the list
			int last = listView.getLastVisiblePosition();
			int total = listView.getAdapter().getCount();
			// Example: rows 3 to 9 visible out of 20; a pointer on row 9 moving down scrolls
			// toward row 10. With 10 rows and row 9 last visible, the second test holds instead.
			if ((position == listView.getLastVisiblePosition() && !scrollUpTrend) || (total == listView.getLastVisiblePosition() + 1 && !scrollUpTrend)) {

				// notify the adapter to update the positions of views

				designAdapter.notifyDataSetChanged();

				listView.post(new Runnable() {
					@Override
					public void run() {

						int last =  listView.getLastVisiblePosition();
						// When the last row is already visible, it selects that row rather than
						// scrolling past the end.
						if(listView.getAdapter().getCount() == listView.getLastVisiblePosition()+1)
						{  listView.setSelection(listView.getLastVisiblePosition());
							Log.d(TAG, String.valueOf(last));
						}
						else
						{
							listView.smoothScrollToPosition(listView.getLastVisiblePosition()+1);
							last = last+1;
							Log.d(TAG, String.valueOf(last));
						}
					}
				});

			}

			// scroll towards the start of the list
			else if ((position == listView.getFirstVisiblePosition()  && position != 0 && scrollUpTrend ) || (listView.getFirstVisiblePosition() == 0 && position == 1 && scrollUpTrend )) {
				// notify the adapter to update the positions of views

				designAdapter.notifyDataSetChanged();
				listView.post(new Runnable() {
					@Override
					public void run() {
						int  first = listView.getFirstVisiblePosition();
						// When the first visible row is already 0, it scrolls to 0; otherwise it
						// scrolls to the row just above.
						if (first == 0) {
							listView.smoothScrollToPosition(0);
							Log.d(TAG, String.valueOf(0));
						}
						else
						{

							listView.smoothScrollToPosition(listView.getFirstVisiblePosition()-1);
							first = first-1;
							Log.d(TAG, String.valueOf(first));

						}
					}
				});

			}
		}


	}



	@Override
    public void onStart() {
        super.onStart();
    }
	
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Pauses the shared MapView together with the fragment; onResume resumes it.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared MapView and _map are destroyed only when the host activity is finishing or
		// being re-created. Otherwise the next StopsFragment of the same activity reuses them in
		// onCreateView.
		if (mapView != null && getActivity() != null
				&& (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
			mapView.onDestroy();
			mapView = null;
			_map = null;
		}
	}
	
	/**
	 * Runs after onCreateView, so listView and aq already exist. The host activity must be a
	 * LoadActivity or StopsActivity because getDesignLoader casts to one of them.
	 */
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		designAdapter = new StatusReadDesignAdapter( this.getActivity(), getDesignLoader());
		listView.setAdapter(designAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{   
				// A tap opens the orders screen for the tapped stop.
				Stop stop = (Stop)designAdapter.getItem(position);
				
				Context ctx = getActivity();
				Intent i = OrdersActivity.getStartIntent(ctx, stop);
				ctx.startActivity(i);



			}
		});


		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// With drag and drop enabled, a stop whose customer has activities from
				// OctivitiesDAO opens the activities dialog; otherwise the long press starts a
				// drag. With drag and drop disabled, the dialog always opens.
				if (FLinkSettings.getParameterDTO(getActivity()).drag_n_drop_stop == true)
				{
					// The clip item carries stopId, but the drop handler reads only the label (the
					// list position).
					String seq_no = ((Stop)parent.getAdapter().getItem(position)).stopId;
					long customerNo = ((Stop)parent.getAdapter().getItem(position)).customerNo;
					List<OctivityMasterDataDTO> dtos = OctivitiesDAO.getDeOrAttachedStopOctivities(getContext(), customerNo);
					if (dtos != null && dtos.size() > 0) {
							Stop stop = (Stop)designAdapter.getItem(position);
							OctivitiesDialogFragment.newInstance(getTripRowId(),stop.rowId, null).show(getFragmentManager(), "OctivitiesDlgFragment");
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
							DesignUtils.DesignLoader loader = getDesignLoader();
							if (loader != null ) {
								DesignUtils.Sorting currentSorting = loader.getCurrentSorting();
								// Dragging is refused with a toast unless there is no current
								// sorting or the list is sorted by the "__SequenceNumber" column.
								if(currentSorting != null  && !currentSorting.column.equals("__SequenceNumber")) {
									Toast.makeText(getActivity(), "Flyt ikke tilladt", Toast.LENGTH_SHORT).show();
									return true;
								}
							}
							
							ClipData.Item item = new ClipData.Item(seq_no);

							String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
							String label = String.valueOf(position);
							ClipData dragData = new ClipData(label, clipDescription, item);

							dragdropSelected = !dragdropSelected;

							// Resets direction tracking so the first location event of this drag
							// only records Y.
							lastY = -1;
							scrollUpTrend = false;

							// The platform default shadow of the row view itself is used for the
							// drag.
							View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

							view.startDrag(dragData,  // the data to be dragged
									myShadow,  // the drag shadow builder
									view,      // local state
									0          // flags (not currently used, set to 0)
									);
						}
					}
				}
				else
				{
					Stop stop2 = (Stop)designAdapter.getItem(position);
					OctivitiesDialogFragment.newInstance(getTripRowId(),stop2.rowId, null).show(getFragmentManager(), "OctivitiesDlgFragment");
				}

				// Consumes the long press so no item click follows.
				return true;
			}
		});

		// The sorting context menu is attached to the design header that matches the layout, and
		// also to the host's view pager.
		if( m_useWebView )
		{
			registerForContextMenu(getView().findViewById(R.id.designHeaderWebView));

		}
		else
		{
			registerForContextMenu(getView().findViewById(R.id.designHeaderTextView));
		}

		// The host layout must contain stopsViewPager.
		registerForContextMenu(getActivity().findViewById(R.id.stopsViewPager));
		
		
		// Both quick-menu buttons go through one gateway listener that dispatches on the clicked
		// view id.
		ISingleClickGateway singleClickGateway = new SingleClickGateway();
		singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				switch (viewId) {
					case R.id.stoplist_homebtn:
						onClickExitToMenu(v);
						break;
					case R.id.stoplist_triplistbtn:
						onClickExitToTripList(v);
						break;
					default:
						Log.d(TAG, "onClick - Unhandled id: " + viewId);
						break;
				}
			}
		});
		
		// The quick menu stays hidden when parameters are missing.
		Boolean useQuickMenu = false;
		Boolean quickMenuOnlyIcons = false;
        ParametersDTO param = FLinkSettings.getParameterDTO(getActivity());
        if( param != null ) {        	
        	useQuickMenu = param.quick_menu_enabled;
        	quickMenuOnlyIcons = param.quick_menu_only_icons;
        }
		
		BottomNavigationView quickmenuView = (BottomNavigationView)getActivity().findViewById(R.id.top_quickmenu_stoplist);
		if (useQuickMenu) {
			if (quickmenuView != null) {
				quickmenuView.setVisibility(View.VISIBLE);
				quickmenuView.setSelectedItemId(R.id.stoplist_stoplistbtn);  //Otherwise no tab is selected
			}

			// The menu shows icons only or labeled items. Labels get translated titles; if setting
			// them throws, the error is logged and labels are still turned on.
			if (quickMenuOnlyIcons) {
				if (quickmenuView != null) {
					quickmenuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
				}
			} else {
				if (param != null && quickmenuView != null) {
					try {
						Menu menuView = quickmenuView.getMenu();
						
						if (menuView != null ) {
							MenuItem li = menuView.findItem(R.id.stoplist_homebtn);
							li.setTitle(QuickMenuAndTitlebarTranslations.get_Menu_title(getActivity()));
							li = menuView.findItem(R.id.stoplist_triplistbtn);
							li.setTitle(QuickMenuAndTitlebarTranslations.get_Triplist_title(getActivity()));
							li = menuView.findItem(R.id.stoplist_stoplistbtn);
							li.setTitle(QuickMenuAndTitlebarTranslations.get_Stoplist_title(getActivity()));
						}												
					} catch(Exception e) {
						Log.d(TAG, "onActivityCreated - Cant set title of quickmenu buttons: " + e.getMessage());
					}
					
					if (quickmenuView != null) {
						quickmenuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
					}
				}
			}

			aq.id(R.id.stoplist_homebtn).clicked(singleClickGateway);
			aq.id(R.id.stoplist_triplistbtn).clicked(singleClickGateway);
		} else {
			if (quickmenuView != null) {
				quickmenuView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		// Order matters: the header and adapter are refreshed before MapLayoutRedraw draws from
		// the new point list, and the list is positioned only after the adapter is filled.
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}

		updateHeader(getView());
		updateAdapter(tripRowId);
		MapLayoutRedraw(true, false);
		
		boolean positionedFromResume = false;
		NavigateToRequest navigTo = FlinkApplication.getNavigateToRequest();
		IOrderAutomationRequest orAutReq = null;
		// A pending navigate request wins: the order automation request is cleared and not used on
		// this resume.
		if(navigTo != null) {
			// Consume the pending order automation request
			FlinkApplication.clearOrderAutomationRequest();
		} else {
			orAutReq = FlinkApplication.getOrderAutomationRequest();
		}
		
		if(navigTo != null) {
			if( navigTo.getStopsRowId() > -1L ) {
				long rowid = -1L;
				// Only a request for this fragment's trip positions the list, since each trip can
				// have its own fragment.
				boolean isLoad = getActivity().getClass().getName().equals("com.evvidor.flink.activity.LoadActivity");
				if (isLoad) {
					rowid = ((LoadActivity) getActivity()).getTripRowId();
				} else {
					rowid = ((StopsActivity) getActivity()).getTripRowId();
				}
				if( rowid == tripRowId ) {
					positionedFromResume = positionListViewFromNavigateToRequest(navigTo);
					if(!positionedFromResume) {
						//navigTo is no longer applicable
						FlinkApplication.clearNavigateToRequest(getContext());
					}
				}
			} else if(navigTo.getTripsRowId() > -1L) {
				// Consume the trip navigation request
				FlinkApplication.clearNavigateToRequest(getContext());
			}
		}
		// Order automation moves the list to the first started or startable stop of this trip.
		if(orAutReq != null) {
			long rowid = -1L;
			boolean isLoad = getActivity().getClass().getName().equals("com.evvidor.flink.activity.LoadActivity");
			if(isLoad) {
				rowid = ((LoadActivity)getActivity()).getTripRowId();
			} else {
				rowid = ((StopsActivity)getActivity()).getTripRowId();
			}
			if( rowid == tripRowId ) {
				positionedFromResume = positionListViewFromOrderAutomationReq(orAutReq);
			}
		}
		
		
		
		
		// Priority of positioning: a matching request first, then the saved list state, then the
		// first started or startable stop.
		Parcelable listState = _listState;
		if( !positionedFromResume && listState != null ) {
			listView.onRestoreInstanceState(listState);
		} else if( !positionedFromResume ) {
			//No listState exists. Position on first started/startable order
			positionedFromResume = positionListViewOnFirstStartedOrStartable();
		}
	}

	/**
	 * Returns false when the request is null or its stop row id is not in the adapter.
	 */
	private boolean positionListViewFromNavigateToRequest(NavigateToRequest navigTo) {
		boolean success = false;
		if(navigTo != null) {
			success = positionListViewOnStopsRowId(navigTo.getStopsRowId());
		}
		return success;
	}

	private boolean positionListViewFromOrderAutomationReq(IOrderAutomationRequest orAutReq) {
		if (orAutReq != null ) {
			return positionListViewOnFirstStartedOrStartable();
		}
		return false;
	}

	/**
	 * StatusUtils picks the stop from stopList; positionListViewOn then finds it among the adapter
	 * rows with idEquals.
	 */
	private boolean positionListViewOnFirstStartedOrStartable() {
		FragmentActivity fragAct = getActivity();
		Stop stop = StatusUtils.getFirstStartedOrStartableStop( stopList, fragAct );
		return positionListViewOn(stop);
	}

	/**
	 * Linear search of adapter rows by rowId. Ids of -1 or below never match, and the first
	 * matching row is selected.
	 */
	private boolean positionListViewOnStopsRowId(long stopsRowId) {
		if(stopsRowId > -1L) {
			for(int i=0;i<designAdapter.getCount();i++) {
				Stop s = (Stop) designAdapter.getItem(i);
				if(s.rowId.longValue() == stopsRowId) {
					this.listView.setSelection(i);
					return true;
				}
			}
		}
		return false;
	}

	private boolean positionListViewOn(Stop stop) {
		if(stop != null) {
			for(int i=0;i<designAdapter.getCount();i++) {
				Stop s = (Stop) designAdapter.getItem(i);
				if( stop.idEquals(s) ) {
					this.listView.setSelection(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the trip from the GlobalElements cache, falling back to TripDAO. When neither has it,
	 * the header is left unchanged.
	 */
	private void updateHeader(View view) 
	{
		// Get trip
		Trip trip = GlobalElements.getInstance().getTripFromList(tripRowId);
		
		if (trip == null)
		{
			trip = TripDAO.getTrip(tripRowId, getActivity());
			if( trip == null )
				return;
		}


		// Set Title & Icons
		if (m_useWebView)
		{
			aq.id(R.id.designHeaderWebView).visible();

			// Status 0 loads the status 1 image but makes it INVISIBLE, so the image keeps its
			// space in the layout.
			if (trip.status == 0 )
			{
				Utils.setStatusImage( (ImageView) getView().findViewById(R.id.statusImageView), 1 );
				getView().findViewById(R.id.statusImageView).setVisibility(View.INVISIBLE );
			}
			else
			{
				Utils.setStatusImage( (ImageView) getView().findViewById(R.id.statusImageView), trip.status);
				getView().findViewById(R.id.statusImageView).setVisibility(View.VISIBLE );
			}

			setDesignHeaderIcons_Web(R.id.designHeaderWebView, trip.getAdditionalInfo());
		}
		else 
		{
			// With auto-linking on, every Linkify link type is detected. Otherwise
			// LinkMovementMethod only makes existing link spans clickable.
			if( FLinkSettings.getParameterDTO(getActivity()).autoLinkText )
			{
				int autoLinkMask = Linkify.ALL;
				aq.id(R.id.designHeaderTextView).getTextView().setAutoLinkMask(autoLinkMask);
			}
			else
			{
				aq.id(R.id.designHeaderTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
			}

			
			Utils.setStatusImage( (ImageView) getView().findViewById(R.id.statusImageView), trip.status);
			Utils.setColorImage(getContext(), (ImageView) getView().findViewById(R.id.colorImageView), trip.colorstatus);

			getDesignLoader().setDesignHeaderIncludedIcons(getActivity(), aq.id(R.id.designHeaderTextView).getTextView(), trip.getAdditionalInfo());
		}
	}

	
	/**
	 * Configures the header WebView and installs a client that sends tel: links to the dialer and
	 * http(s) links to an external viewer. The design loader then fills the page, and the header
	 * is tinted with the color it returns.
	 */
	private void setDesignHeaderIcons_Web(int viewId, Map<String,String> designOutputDisplayObjects)
	{
		WebView webView = (WebView)aq.id(viewId).getView();
		webView.getSettings().setAllowFileAccess(true);
		// From API 19 a hardware layer is used (on API 19 only when the view is not already
		// hardware accelerated); below 19 a software layer is used.
		if( Build.VERSION.SDK_INT >= 19) {
            if( Build.VERSION.SDK_INT == 19) {
                if(!webView.isHardwareAccelerated()) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
            else {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);            
        }
		
		WebViewClient client = (WebViewClient) new WebViewClient() {
		     @Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	 Log.d(TAG, "shouldOverrideUrlLoading");
		    	 if (url.startsWith("tel:")) {
		    		  Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		    		  startActivity(intent);
		    		  return true;
		    	 } else if (url.startsWith("http:") || url.startsWith("https:")) {
                     Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                     startActivity(intent);
                    return true;
		    	 }
		    	 else {
		    		 // Any other scheme keeps the default WebViewClient handling.
		    		 return super.shouldOverrideUrlLoading(view, url);
		    	 }
		     }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted:" + url);
				super.onPageStarted(view, url, favicon);
			}

		     @Override
		     public void onPageFinished(WebView view, String url) {
		    	 Log.d(TAG, "onPageFinished:" + url);
		    	 Log.d(TAG, "onPageFinished2:" + view.getUrl().toString());
				 super.onPageFinished(view, url);
				 Log.d(TAG, "onPageFinished3:" + view.getUrl().toString());
		     }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                Log.d(TAG, "onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("Error",description);
            }
		
		 };
		webView.setWebViewClient(client);
		// The returned color may be null, in which case the header keeps its background.
		Integer color = getDesignLoader().setDesignHeaderIncludedIcons(getActivity(),  null, designOutputDisplayObjects, webView );
		
		UpdateColorInHeader(color);
		
		
		
	}
	
	
	/**
	 * A null color leaves the header background unchanged.
	 */
	public void UpdateColorInHeader(Integer color)
	{
		if (color != null)
		{
			View headerView = getView().findViewById(R.id.incluse_design_header_status_list);
			headerView.setBackgroundColor(color);
		}
	}
	

	/**
	 * Uses the stops cached in GlobalElements unless the refresh flag is set or the cache is
	 * empty, belongs to another trip or lacks additional info. In those cases it reloads from
	 * StopDAO and stores the result back in the cache. The flag is cleared as it is read, so one
	 * refresh request causes one reload.
	 */
	private void updateAdapter( long trip_rowid ) {

		stopList = (ArrayList<Stop>) GlobalElements.getInstance().getArrayStopList(trip_rowid);

		boolean getStopsList = false;
		if( FLinkSettings.getStopListRefreshRequired(getContext()))
		{
			FLinkSettings.setStopListRefreshRequired(getContext(), false);
			getStopsList = true;
		}
		else
		{
			// Do NOT list stops for other trips
			if(stopList == null ||
					stopList.size() == 0 ||
					stopList.get(0).tripsRowId != trip_rowid ||
					stopList.get(0).getAdditionalInfo() == null) 
			{
				getStopsList = true;
			}
		}
		
		if (getStopsList) {
			stopList = StopDAO.getStops(trip_rowid, getActivity(), true );
			// save back to GlobalElements
			GlobalElements.getInstance().setArrayStopList(stopList);
		}

		// The adapter is cleared even when no stops remain. The point list is rebuilt only when
		// there are stops; otherwise _poiInfo keeps its previous content.
		designAdapter.clear();
		if( stopList != null && stopList.size() != 0)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				designAdapter.addAll(stopList);
			}
			else
			{
				// add manually since addAll() is only supported in API 11+
				for (Stop stop : stopList) 
				{
					designAdapter.add(stop);
				}
			}
			addLocations();
		}
	}	


	
	/**
	 * The menu is filled only when it is still empty. Each design-loader sorting becomes one entry
	 * whose item id is its index, all in group 0, with the current sorting checked.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Build menu only once
		int itemCount = menu.size();
		if (itemCount == 0) 
		{
			menu.setHeaderTitle(TripDataTranslations.sorting());

			MenuItem selectedMenuItem = null;

			DesignUtils.DesignLoader designLoader = getDesignLoader();
			if (designLoader != null) 
			{
				List<DesignUtils.Sorting> sortings = designLoader.getSortings();
				DesignUtils.Sorting currentSorting = designLoader.getCurrentSorting();
				int itemIndex = 0;
				if (sortings != null) {
					for (DesignUtils.Sorting sorting : sortings) {
						MenuItem thisMenuItem = menu.add(0, itemIndex, 0, sorting.title);

						if (currentSorting != null && currentSorting.column != null && currentSorting.column.equals(sorting.column)) 
						{ 
							selectedMenuItem = thisMenuItem;
						}
						itemIndex++;
					}
				}
			}
			// An exclusive checkable group, so only one sorting appears checked.
			menu.setGroupCheckable(0, true, true);

			if (selectedMenuItem != null) 
			{
				selectedMenuItem.setChecked(true);
			}
		}
	}

	/**
	 * The item id is the sorting index assigned in onCreateContextMenu. Cached stops are cleared
	 * before the list is reloaded in the new order.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		getDesignLoader().setCurrentSorting(item.getItemId());
		GlobalElements.getInstance().clearAllStops();
		updateAdapter(tripRowId);
		
		return true;
	}

	/**
	 * Takes the loader from LoadActivity when the host class name matches exactly; otherwise it
	 * casts the host to StopsActivity.
	 */
	private DesignUtils.DesignLoader getDesignLoader() {
		boolean isLoad = getActivity().getClass().getName().equals("com.evvidor.flink.activity.LoadActivity");
		
		DesignUtils.DesignLoader designLoader;
		if (isLoad) {
			designLoader = ((LoadActivity)getActivity()).getDesignLoader();
		} else {
			designLoader = ((StopsActivity)getActivity()).getDesignLoader();
		}

		return designLoader;
	}
	
	
	
	// Factory method for constructing a fragment with data objects as parameters.
	public static StopsFragment createStopsFragment( long trip_rowid )
	{

		StopsFragment f = new StopsFragment();
		Bundle args = new Bundle();

		args.putLong(TRIP_ROW_ID , trip_rowid);
		f.setArguments(args);

		return f;
	}

	public void onClickExitToMenu(View view)
	{
		// Leaves an application-wide navigate request for the next screen, then finishes the host
		// activity. The trip-list variant below passes an extra true flag.
		FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L));
		getActivity().finish();
	}
	public void onClickExitToTripList(View view)
	{
		FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L, true));
		getActivity().finish();
	}



	private void setUpClusterer() 
	{
	}

	/**
	 * Waits about 200 ms off the main thread, then rebuilds the point list on the main thread in
	 * onPostExecute. An interruption only ends the wait early.
	 */
	public class MapPointsAsynchTask extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			buildPOIInfo();
		}
	}

	/**
	 * Replaces _poiInfo with one point per stop that has a position. A stop uses its stored X/Y
	 * when either value is not near zero; otherwise its address is geocoded, and the stop is
	 * skipped if that fails. The result is also published to BasePOIUtils for addPOIOnMap.
	 */
	private void buildPOIInfo() 
	{
		final Context context = getContext();
		
		_poiInfo = new POIInfo( -1L,  FLinkSettings.getCustomerNo(context), "1");
		
		Double x = 0d;
		Double y = 0d;
		
		if( stopList != null )
		{
			// Sequence numbers count only added points. For example, stops A (with coordinates), B
			// (not found by the geocoder) and C get 1 and 2.
			int num = 0;
			for (Stop stop : stopList) 
			{
				x = stop.stopGeocodeX;
				y = stop.stopGeocodeY;
				
				// no coordinates, geocode the address
				if( Utils.closeToZero(x) &&  Utils.closeToZero(y) ) 
				{
					LatLng point = getLocationFromAddress(context, stop);
					if( point == null )
						continue;
					
					num++;
					StopsPOILocation addr = new StopsPOILocation(); 
					addr.setSequenceNo(num);
					addr.setType(stop.stopStreetName + " " + stop.stopHouseNo);
					
					addr.setName(stop.stopName);
					// Longitude is stored as X and latitude as Y, matching how updateMap builds
					// LatLng.
					addr.setGeocodeX(point.longitude);
					addr.setGeocodeY(point.latitude);
					addr.setColor(color_map_stop_geocoded);
					// Geocoded 2 marks an address lookup and 1 marks stored coordinates; the map
					// skips points left at 0.
					addr.setGeocoded(2);
					addr.status = stop.status;
					_poiInfo.add(addr);
				}
				else
				{
					num++;
					StopsPOILocation addr = new StopsPOILocation(); 
					addr.setSequenceNo(num);
					addr.setType(stop.stopStreetName + " " + stop.stopHouseNo);
					
					addr.setName(stop.stopName);
					addr.setGeocodeX(x);
					addr.setGeocodeY(y);
					addr.setColor(color_map_stop_koordinat);
					addr.setGeocoded(1);
					addr.status = stop.status;
					_poiInfo.add(addr);
				}
			}
			
		}
		
		BasePOIUtils.setCurrPOIInfo(_poiInfo);
		Log.d(TAG, "buildPOIInfo trip:" + tripRowId);
	}
	
	/**
	 * Joins house number, street, zip code, city and country with ", ", skipping null or empty
	 * parts (for example "12, Main St, 1000, Town"), and asks Geocoder for one match. It returns
	 * null when nothing is found or the lookup throws.
	 */
	public LatLng getLocationFromAddress(Context context, Stop stop) 
	{
		Geocoder coder = new Geocoder(context);
		List<Address> address;
		LatLng p1 = null;

		try 
		{
			String addStr = "";
			if( stop.stopHouseNo!=null && stop.stopHouseNo.length()>0 )
			{
				addStr = addStr + stop.stopHouseNo;
			}
			if( stop.stopStreetName!=null && stop.stopStreetName.length()>0 )
			{
				if(addStr.length()>0) addStr += ", ";
				addStr = addStr + stop.stopStreetName;
			}
			if( stop.stopZipCode!=null && stop.stopZipCode.length()>0 )
			{
				if(addStr.length()>0) addStr += ", ";
				addStr = addStr + stop.stopZipCode;
			}
			if( stop.stopCity!=null && stop.stopCity.length()>0 )
			{
				if(addStr.length()>0) addStr += ", ";
				addStr = addStr + stop.stopCity;
			}
			if( stop.stopCountry!=null && stop.stopCountry.length()>0 )
			{
				if(addStr.length()>0) addStr += ", ";
				addStr = addStr + stop.stopCountry;
			}
			
			address = coder.getFromLocationName(addStr, 1);
			if (address == null) 
			{
				return null;
			}
			// An empty result list throws here; the exception is caught below, so the method
			// returns null.
			Address location = address.get(0);
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			p1 = new LatLng(lat, lng );
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return p1;
	}
	

	/**
	 * Renders cluster items with their own icon, title and snippet.
	 */
	class OwnIconRendered extends DefaultClusterRenderer<MyItem> {

		public OwnIconRendered(Context context, GoogleMap map,
				ClusterManager<MyItem> clusterManager) 
		{
			super(context, map, clusterManager);
		}

		@Override
		protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
			// The item's own icon, snippet and title are put on the options before the default
			// renderer adds the marker.
			markerOptions.icon(item.getIcon()).snippet(item.getSnippet()).title(item.getTitle());
			super.onBeforeClusterItemRendered(item, markerOptions);
		}
	}

	/**
	 * The position is fixed at construction. The two-argument constructor leaves title, snippet
	 * and icon null.
	 */
	class MyItem implements ClusterItem {

		private final LatLng mPosition;
		private String mTitle;
		private String mSnippet;
		private BitmapDescriptor mIcon;

		public MyItem(double lat, double lng) {
			mPosition = new LatLng(lat, lng);
		}

		public MyItem(double lat, double lng, String title, String snippet, BitmapDescriptor icon ) {
			mPosition = new LatLng(lat, lng);
			this.mTitle = title;
			this.mSnippet = snippet;
			this.mIcon =  icon;
		}

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		@Override
		public String getTitle() {
			return mTitle;
		}

		@Override
		public String getSnippet() {
			return mSnippet;
		}

		public BitmapDescriptor getIcon() {
			return mIcon;
		}


	}
}
