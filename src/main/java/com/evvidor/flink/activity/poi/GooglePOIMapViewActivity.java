/*
 * Shows the current POI list on a Google map. onCreate loads the layout and asks the map fragment
 * for the map asynchronously, and onMapReady then sets the map type, installs the marker and
 * long-click listeners, and adds the markers. Every geocoded location gets a marker with a drawn
 * bitmap icon, and the camera is fitted around all of them. A tap toggles a marker's info window,
 * and a long press swaps between satellite and normal map types.
 */
package com.evvidor.flink.activity.poi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.application.ApplicationBaseFragmentActivity;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIInfo;

import java.util.Iterator;

public class GooglePOIMapViewActivity extends ApplicationBaseFragmentActivity implements OnMapReadyCallback {

	/**
	 * Set only in onMapReady; the listeners and addLocations use it after that point.
	 */
	private GoogleMap _map;
	/**
	 * The marker whose info window is open, or null when none is open; it lets a second tap on the
	 * same marker close the window.
	 */
	private Marker _lastOpenned = null;
	/**
	 * Starts as satellite in onCreate and is flipped by getNextMapType.
	 */
	private int _currentMapType;
	
	/**
	 * Toggles the stored type and returns the new value: satellite becomes normal, and any other
	 * value, normal included, becomes satellite.
	 */
	private int getNextMapType(){
		
		if(_currentMapType == GoogleMap.MAP_TYPE_NORMAL)_currentMapType = GoogleMap.MAP_TYPE_SATELLITE;
		else _currentMapType = GoogleMap.MAP_TYPE_NORMAL;

		return _currentMapType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_google_map_view);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		
		mapFragment.getMapAsync(this);
		
		// onMapReady reads this value, so the map opens in satellite view and the first long press
		// switches it to normal.
		_currentMapType = GoogleMap.MAP_TYPE_SATELLITE;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		
		_map = map;
		_map.setMapType(_currentMapType);
		
		_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
			@Override
			public boolean onMarkerClick(Marker marker) {
	            // Any open window is hidden first, so at most one info window is open at a time.
	            if(_lastOpenned != null) {
	                // Close the info window
	                _lastOpenned.hideInfoWindow();
	                
	                // Is the marker the same marker that was already open
	                if (_lastOpenned.equals(marker)) {
	                	// A second tap on the open marker only closes it and clears the tracker,
	                	// so the next tap opens it again.
	                	_lastOpenned = null;
	                    return true;
	                }
	            }
	            
	            // Open the info window for the marker
	            marker.showInfoWindow();
	            // Re-assign the last opened such that we can close it later
	            _lastOpenned = marker;
	            // Event was handled by our code do not launch default behaviour.
	            return true;
	            
			} });
	
		// A long press anywhere on the map flips between satellite and normal view.
		_map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng position) {
				_map.setMapType(getNextMapType());
			}
		});
		
		addLocations();
		
	}
	
	/**
	 * Adds a marker for each geocoded location and collects the positions into bounds. Nothing is
	 * drawn when there is no current POI info.
	 */
	private void addLocations(){
		
		POIInfo poiInfo = BasePOIUtils.getCurrPOIInfo();
		if(poiInfo == null) return;
		
		// Stays true until at least one marker is added, so the bounds are only built when they
		// hold a point.
		boolean first = true;
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		
		for(Iterator<BasePOILocation> i = poiInfo.createIterator(); i.hasNext();){
			BasePOILocation poiItem = i.next();
			
			// Locations with geocoded 0 have no coordinates and are skipped.
			if(poiItem.getGeocoded() == 0) continue;
			
			// GeocodeY is used as latitude and GeocodeX as longitude.
			LatLng pos = new LatLng(poiItem.getGeocodeY(), poiItem.getGeocodeX());
			_map.addMarker(new MarkerOptions()
	        .position(pos).title(poiItem.getLongDescription()).icon(BitmapDescriptorFactory.fromBitmap(getIcon(poiItem))));
			
			builder.include(pos);
			
			first = false;
		}
		
		if(!first){
			try{
				// newLatLngBounds can throw before the map view has been laid out; any exception
				// leaves the camera where it was.
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), getResources().getInteger(R.integer.poi_item_map_padding));

				_map.moveCamera(cameraUpdate);
			}
			catch(Exception exx){
				
			}
		}
	}
	
	/**
	 * Draws a marker icon in the location's back colour: a rounded rectangle with a downward
	 * triangle pointer, and the short description in the text colour, split over two lines.
	 */
	private Bitmap getIcon(BasePOILocation poiItem){
		
		getResources().getInteger(R.integer.poi_item_map_icon_rectangle_width);
		getResources().getInteger(R.integer.poi_item_map_icon_rectangle_height);
		// Rectangle size is fixed regardless of the resource values
		int width = 80;
		int height = 100;
		int triangleHeight = getResources().getInteger(R.integer.poi_item_map_icon_triangle_height);
		int triangleWidth = getResources().getInteger(R.integer.poi_item_map_icon_triangle_width);
		

		// The bitmap is taller than the rectangle by the triangle height so the pointer fits below
		// it.
		Bitmap bitmap = Bitmap.createBitmap(width, height + triangleHeight, Bitmap.Config.ARGB_8888);
		RectF rectF = new RectF(0, 0, width, height);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(poiItem.getBackColor());
		 
		Path pathTriangle = new Path();
		// Integer halves centre the triangle under the rectangle. With a triangle width of 20, the
		// base runs from x 30 to 50 and the tip sits at x 40, triangleHeight pixels below y 100.
		float startX = (width/2) - triangleWidth/2; 
		pathTriangle.moveTo(startX,height);// Left bottom
		pathTriangle.lineTo((width/2) + triangleWidth/2,height);// Right bottom 
		pathTriangle.lineTo((width/2),height + triangleHeight);// Center offset
		pathTriangle.lineTo(startX,height);// Left bottom
		pathTriangle.close();
		

		String text1 = poiItem.getShortDescription1();
		String text2 = poiItem.getShortDescription2();
		// An empty first description falls back to the second one.
		if(text1.isEmpty()) text1 = text2;
		
		// A text of four or more characters is split after two characters: "ABCDE" gives "AB" on
		// the first line and "CDE" on the second. Shorter texts keep the second description as the
		// second line.
		if(text1.length()>=4){
			text2 = text1.substring(2, text1.length());
			text1 = text1.substring(0, 2);
		}

		Typeface font = Typeface.create("Helvetica",Typeface.BOLD);        
		Paint paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(poiItem.getTextColor());
		paintText.setTypeface(font);
		paintText.setTextAlign(Paint.Align.CENTER);
		// The text size resource is in dp and is converted to pixels for the current screen.
		paintText.setTextSize(convertToPixels(this, getResources().getInteger(R.integer.poi_item_map_icon_text_size)));
		 
		Rect textRect1 = new Rect();
		paintText.getTextBounds(text1, 0, text1.length(), textRect1);
		
		Rect textRect2 = new Rect();
		paintText.getTextBounds(text2, 0, text2.length(), textRect2);
		
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		
		canvas.drawRoundRect(rectF, getResources().getInteger(R.integer.poi_item_map_icon_round_corner_x), getResources().getInteger(R.integer.poi_item_map_icon_round_corner_y), paint); // Round Rectangle
		canvas.drawPath(pathTriangle, paint);
		
	    // Adding half the negated (descent + ascent) sum turns the vertical centre into a
	    // baseline, since ascent is negative. The line is also raised by half the glyph height so
	    // it sits in the upper half of the rectangle.
	    int hText1Y = (int) ((height / 2) - (textRect1.height() / 2) - (paintText.descent () + paintText.ascent ()) / 2.0f);
	    // Both lines are centred at x 38, two pixels left of the 40 midpoint.
	    float wTextX = (width / 2) - 2;

		canvas.drawText(text1, wTextX, hText1Y, paintText);
		// The second line's baseline sits at y 50 plus its own text height, just below the middle
		// of the rectangle.
		canvas.drawText(text2, wTextX, (height >> 1) + textRect2.height(), paintText);
		
		return bitmap;
	}

	/**
	 * Converts dp to pixels by multiplying by the display density and adding 0.5 so that
	 * truncation rounds; at density 2.0, 10 dp gives 20.5, which becomes 20.
	 */
	public static int convertToPixels(Context context, int nDP) 
	{
		final float conversionScale = context.getResources().getDisplayMetrics().density;

		return (int) ((nDP * conversionScale) + 0.5f) ;
   
	}
}
