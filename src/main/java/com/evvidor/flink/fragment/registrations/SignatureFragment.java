/*
 * Provides the signature tab of a registration: a drawing surface whose strokes are stored as a
 * JPEG picture row, and three optional checkboxes (not present, precaution, QR code) that show or
 * hide the photo and QR tabs and switch the drawing surface off. Paint callbacks and the
 * clear/discard handlers set the changed and cleared flags, and saveRegistrationData reads them to
 * decide whether to delete, rewrite or keep the stored picture. Choosing "not present" or pressing
 * done runs a geofence check that compares the device position with the stop coordinates. When the
 * device is outside the radius, a dialog can confirm the registration later and then retrigger
 * done on the activity.
 */
package com.evvidor.flink.fragment.registrations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTabHost;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.SignatureRegDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.dao.RegistrationPictureDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.CustomAlertDialogBuilder;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.view.PaintView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class SignatureFragment extends BaseRegistrationFragment {
	private static final String TAG = "SignatureActivity";

	/**
	 * Bound to the inflated layout in onCreateView, so every view lookup below needs onCreateView
	 * to have run first.
	 */
	private AQuery aq;

	/**
	 * True once the user has drawn since the last restore or save; saveRegistrationData only
	 * writes a new image while this is set.
	 */
	private boolean isSignatureChanged;
	/**
	 * True after a clear, discard or cancel; saveRegistrationData then deletes the stored
	 * signature picture, unless new strokes have reset this flag in the meantime.
	 */
	private boolean isSignatureCleared;
	
	/**
	 * Created in onCreate and used to defer view updates to a later message on the thread that
	 * created it.
	 */
	private Handler handler;
	
	boolean _useNotPresent = false;
	boolean _useConfirmNotPresent = true;
	
	boolean _usePrecaution = false;
	boolean _useQR = false;
	/**
	 * Set when done was refused by the geofence check, so that a later confirmation from the
	 * dialog calls done again on the activity.
	 */
	boolean _tryClickDoneAgain = false;
	
	/**
	 * While true, geofenceRegistration returns true at once and skips the position check; a QR
	 * signature or an earlier confirmation sets it.
	 */
	private boolean _geofencefound;
	private boolean _validposition;
	/**
	 * Radius in meters from the activity settings; 0 turns the geofence check off.
	 */
	private long _geofence_radius;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	    	   	
        View v = inflater.inflate(R.layout.fragment_reg_signature, container, false);
        aq = new AQuery(getActivity(), v);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
    	super.onActivityCreated(savedInstanceState);
    	    	
    	_useNotPresent = getOctivityAdditionalInfo().signature.useNotPresent;
    	    	    	
    	if (_useNotPresent) {
    		_useConfirmNotPresent = getOctivityAdditionalInfo().signature.useConfirmNotPresent;    		
    		    		
    		// AQuery binds each click handler by method name through reflection, so renaming
    		// clickCheckBox, clickCheckBox2, clickCheckBox3, clickClear or clickAnnuller silently
    		// breaks these bindings.
    		aq.id(R.id.checkBox).visible();
    		aq.id(R.id.checkBox).text(RegistrationTranslations.SignatureTabTranslations.notPresent());
			aq.id(R.id.checkBox).clicked(this, "clickCheckBox");			
    	}

    	_usePrecaution = getOctivityAdditionalInfo().signature.usePrecaution;    	    	    	
    	
    	if (_usePrecaution) {    		
    		aq.id(R.id.checkBox2).visible();
    		aq.id(R.id.checkBox2).text(RegistrationTranslations.SignatureTabTranslations.precaution());
			aq.id(R.id.checkBox2).clicked(this, "clickCheckBox2");
    	}
    	
    	_useQR = getOctivityAdditionalInfo().signature.useQR;
    	
    	if (_useQR) {
    		aq.id(R.id.checkBox3).visible();
    		aq.id(R.id.checkBox3).text(RegistrationTranslations.SignatureTabTranslations.qrKode(getContext()));
			aq.id(R.id.checkBox3).clicked(this, "clickCheckBox3");    		    		
    	}

       	aq.id(R.id.hintTextView).text(RegistrationTranslations.SignatureTabTranslations.hint());
    	aq.id(R.id.clearButton).clicked(this, "clickClear");
    	aq.id(R.id.btn_discard).clicked(this, "clickAnnuller");
    	
    	//geoposition
    	try {
    		// A missing or non-numeric radius throws here and falls back to 0, which disables the
    		// geofence check.
    		_geofence_radius = Long.parseLong(getOctivityAdditionalInfo().signature.geofence_radius);    		
		}catch (Throwable e) {
			_geofence_radius = 0;
		}
    	
    }
        
    
    public void updateUI_setPaintView() {
		
		// Posted rather than run directly, so the clear and hide happen on a later message, after
		// the current restore has finished; any exception inside is swallowed.
		handler.post(new Runnable() {
			
		    public void run() {
		    	try {
		    		clearSignature();
					enableSignature(false);
		    	}catch (Exception ex) {
		    		
		    	}
		    }
			
		});
		
    }
    
    /**
     * Tracks drawing on the PaintView: starting a stroke hides the clear button and hint, and
     * finishing one brings the clear button back. The hint stays hidden until clearSignature shows
     * it again.
     */
    private class InnerOnPaintListener implements PaintView.OnPaintListener {

		@Override
		public void onStartPaint(PaintView paintView) {
			
			// A new stroke overrides an earlier clear, so a clear followed by drawing saves the
			// new image instead of deleting it.
			isSignatureChanged = true;
			isSignatureCleared = false;
			
			// fade out the clear button and the hint while painting
			if(aq.id(R.id.clearButton).getView().getVisibility() == View.VISIBLE){
	    		aq.id(R.id.clearButton).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
	    		aq.id(R.id.clearButton).invisible();
			}
			
			if(aq.id(R.id.hintTextView).getView().getVisibility() == View.VISIBLE){
	    		aq.id(R.id.hintTextView).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
	    		aq.id(R.id.hintTextView).invisible();
			}
			
		}

		@Override
		public void onStopPaint(PaintView paintView) {
			
			isSignatureChanged = true;
			isSignatureCleared = false;
			
			if(aq.id(R.id.clearButton).getView().getVisibility() != View.VISIBLE){
				aq.id(R.id.clearButton).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
	    		aq.id(R.id.clearButton).visible();
			}
		}
    	
    }
    
	@Override
	public void restoreRegistrationData() {
		
		PaintView canvas = (PaintView)aq.id(R.id.paintView).getView();
		// The listener and the bitmap source are attached here rather than in onCreateView, so the
		// canvas can reload the stored signature each time data is restored.
		canvas.setPaintListener(new InnerOnPaintListener());
		canvas.setSourceSignatureBitmap(new InnerSourceSignatureBitmap());		
		canvas.getPaint().setColor(getResources().getColor(R.color.signature));
		
		// Both flags are reset so that a restored signature is not written back or deleted unless
		// the user changes it.
		isSignatureChanged = false;
		isSignatureCleared = false;
		
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

		if(registrationAdditionalInfo.signatureReg != null)
		{
   			aq.id(R.id.checkBox).getCheckBox().setChecked(registrationAdditionalInfo.signatureReg.signature_not_present);   			
   			aq.id(R.id.checkBox2).getCheckBox().setChecked(registrationAdditionalInfo.signatureReg.signature_precaution);
   			aq.id(R.id.checkBox3).getCheckBox().setChecked(registrationAdditionalInfo.signatureReg.signature_qrcode);
   			
   			// "Not present" and "QR code" exclude each other: each one disables the other box and
   			// hides the drawing surface.
   			if(registrationAdditionalInfo.signatureReg.signature_not_present)
   			{
   				if(_useQR)
   				{
   					aq.id(R.id.checkBox3).enabled(false);   					
   				}
   				
   				visiblePhototab(true);
   			
   				updateUI_setPaintView();
   			}
   			
   			if(registrationAdditionalInfo.signatureReg.signature_qrcode)
   			{
   				if(_useNotPresent)
   					aq.id(R.id.checkBox).enabled(false);
   				
   				visibleQRtab(true);  
   				visiblePhototab(false);
   				
   				updateUI_setPaintView();  				
   				
   				// A QR signature counts as a found geofence, so done is not blocked by the
   				// position check.
   				_geofencefound = true;
   				
   			}
         	
		}		
		
	}

	@Override
	public void cancelRegistrationData() {
		
		isSignatureChanged = false;
		// Because the flag is set just above, the check further down always holds and the stored
		// signature picture is deleted whenever it exists.
		isSignatureCleared = true;
		
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		
	  	RegistrationPictureDAO.Picture picture = null;
        if (registrationAdditionalInfo.signature != null) {
            picture = RegistrationPictureDAO.getPictureByUuid(registrationAdditionalInfo.signature);
        }
		
		if (isSignatureCleared) {
            if (registrationAdditionalInfo.signature != null) {
                if (picture != null) {
                    RegistrationPictureDAO.deletePicture(picture, false);
                }
                registrationAdditionalInfo.signature = null;
            }
        }
		
	}
	
	public long getRequestRowId() {
	
		return getRegistrationRequestRowId();
	
	}

	/**
	 * Expects the flags set by the paint listener and the click handlers. Cleared with no new
	 * strokes deletes the picture and nulls the reference. Changed rewrites the image, reusing the
	 * picture row when one is found and otherwise creating a new unsent signature row with a
	 * random UUID. Any exception is logged and the save is skipped.
	 */
	@Override
	public void saveRegistrationData() {
		
		try {
			
			RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
			
		  	RegistrationPictureDAO.Picture picture = null;
	        if (registrationAdditionalInfo.signature != null) {
	            picture = RegistrationPictureDAO.getPictureByUuid(registrationAdditionalInfo.signature);
	        }
			
			if (isSignatureCleared) {
	            if (registrationAdditionalInfo.signature != null) {
	                if (picture != null) {
	                    RegistrationPictureDAO.deletePicture(picture, false);
	                }
	                registrationAdditionalInfo.signature = null;
	            }
	        }
			
			
			if (isSignatureChanged) {

			    if (picture == null) {
			        picture = new RegistrationPictureDAO.Picture();
			        picture.registrationRowId = getRequestRowId();
			        picture.sent = false;
			        picture.isSignature = true;
			        picture.pictureUuid = UUID.randomUUID().toString();
			    }
			    
			    Bitmap b = ((PaintView) aq.id(R.id.paintView).getView()).getSignatureBitmap();
							    		    
			    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();			    
			    // JPEG at quality 70; JPEG stores no alpha, so the stored image is not
			    // transparent.
			    b.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
			    outputStream.flush();
			    
			    picture.signatureData = outputStream.toByteArray();
			    
	            RegistrationPictureDAO.insertOrUpdatePicture(picture);
	            
			  	// The registration keeps only the UUID; InnerSourceSignatureBitmap looks the
			  	// picture up by that UUID when the canvas reloads.
			  	registrationAdditionalInfo.signature = picture.pictureUuid;
	            
	            // Resetting both flags makes a second save with no new strokes a no-op.
	            this.isSignatureChanged = false;
	            this.isSignatureCleared = false;
		    }
			
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		
	}
	
	public void clickAnnuller (View view) {
		
		// Marks the signature for deletion on the next save without touching the canvas.
		isSignatureChanged = false;
		isSignatureCleared = true;
	
	}
	
	public void clearSignature() {
		PaintView canvas = (PaintView) aq.id(R.id.paintView).getView();
		canvas.clear();
		
		isSignatureChanged = false;
		isSignatureCleared = true;
		
		// Brings the hint back only if painting had hidden it, so repeated clears do not replay
		// the fade-in.
		if(aq.id(R.id.hintTextView).getView().getVisibility() != View.VISIBLE){
    		aq.id(R.id.hintTextView).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
    		aq.id(R.id.hintTextView).visible();
		}
	}
	
	public void enableSignature(boolean enable) {
		
		PaintView canvas = (PaintView) aq.id(R.id.paintView).getView();
		
		if(!enable) {
			canvas.setVisibility(View.INVISIBLE);
		}
		
		else {
			canvas.setVisibility(View.VISIBLE);
		}
	}
	
	public void clickClear(View view) {		
		clearSignature();
	}
	
	/**
	 * With confirmation enabled, ticking the box opens a dialog and the change is applied only
	 * from the dialog's dismiss listener; unticking, or ticking with confirmation off, applies it
	 * at once.
	 */
	public void clickCheckBox(View view) {		
		
		boolean check = aq.id(R.id.checkBox).isChecked();
		
		if (_useConfirmNotPresent) {
			
			if (check) {
				CustomAlertDialog_NotPresent(getContext());
			}			
			else
				clickCheckBoxConfirmed();
		}
		else {
			clickCheckBoxConfirmed();
		}
	}
	
	/**
	 * Writes the "not present" state into the registration data, creating the SignatureRegDTO on
	 * first use. Ticked shows the photo tab, blocks the QR box, wipes and hides the canvas and
	 * runs the geofence check. Unticked reverses the tab and canvas changes and forces the
	 * geofence check to run again on the next done.
	 */
	public void clickCheckBoxConfirmed() {
				
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		
		if(registrationAdditionalInfo.signatureReg == null)
		{
			registrationAdditionalInfo.signatureReg = new SignatureRegDTO();
		}
		
		boolean check = aq.id(R.id.checkBox).isChecked();
		registrationAdditionalInfo.signatureReg.signature_not_present = check;
		
		if(check)
		{
			visiblePhototab(true);
			
			if(_useQR)
				aq.id(R.id.checkBox3).enabled(false);
			
			clearSignature();
			enableSignature(false);
			
			// Cleared first, so a geofence confirmation reached from this checkbox does not fire
			// done on its own.
			_tryClickDoneAgain = false;	
			
			//Kontroler Geofence ->			
			geofenceRegistration();			
		}
		else
		{
			visiblePhototab(false);			
			
			if(_useQR)
				aq.id(R.id.checkBox3).enabled(true);
			
			enableSignature(true);
			
			_geofencefound = false;
		}		
	}
	
	public void clickCheckBox2(View view) {
				
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		
		if(registrationAdditionalInfo.signatureReg == null)
		{
			registrationAdditionalInfo.signatureReg = new SignatureRegDTO();
		}
		
		boolean check = aq.id(R.id.checkBox2).isChecked();
		registrationAdditionalInfo.signatureReg.signature_precaution = check;		
	}
	
	/**
	 * Returns the tab tag of the last additional-info entry with a photos block that is required
	 * if the signature is not present, or "" when there is none. As a side effect it marks those
	 * photo blocks required.
	 */
	public String getPhotoTag() {
		String res = "";
		
		for (OctivityAdditionalInfoDTO addInfo : getOctivityMasterData().additionalInfoList) {			
			if(addInfo.photos != null)
			{
				// Assumes requiredif is non-null on every entry that has a photos block; a null
				// value throws here.
				if(addInfo.photos.requiredif.equals("SIGNATURE_NOTPRESENT"))
				{
					addInfo.photos.required = true;
					res = ((RegistrationActivity)getActivity()).getGroupedTabSpecManager().findByAdditionalInfoId(addInfo.id).getTag();
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the tab tag of the last additional-info entry with a scanBarcode block, or "" when
	 * there is none.
	 */
	public String getQrTag() {
		String res = "";
		
		for (OctivityAdditionalInfoDTO addInfo : getOctivityMasterData().additionalInfoList) {
			
			if(addInfo.scanBarcode != null)
			{
				res = ((RegistrationActivity)getActivity()).getGroupedTabSpecManager().findByAdditionalInfoId(addInfo.id).getTag();				
			}
		}
		
		return res;
	}
	
	public void visiblePhototab(boolean isvisible) {		
		
		String phototag = getPhotoTag();
		// Overrides the required flag that getPhotoTag just set, so photos are required only while
		// the tab is shown.
		for (OctivityAdditionalInfoDTO addInfo : getOctivityMasterData().additionalInfoList) {
			if (addInfo.photos != null && addInfo.photos.requiredif.equals("SIGNATURE_NOTPRESENT"))
				addInfo.photos.required = isvisible;
		}
		visibleTab(phototag, isvisible);
	}
	
	public void visibleQRtab(boolean isvisible) {		
		
		visibleTab(getQrTag(), isvisible);

	}
	
	/**
	 * Looks for the first added tab whose tag equals searchtag and shows or hides that tab's
	 * widget; with no match nothing changes. Showing only selects the tab when it was GONE, so a
	 * tab that is already visible does not steal focus.
	 */
	public void visibleTab(String searchtag, boolean isvisible) {
		
		FragmentTabHost tabHost = ((RegistrationActivity)getActivity()).getTabHost();
		
		int _fragmentsCounter = ((RegistrationActivity)getActivity()).getGroupedTabSpecManager().getTabsAdded();
        
        for (int i = 0; i < _fragmentsCounter; i++) {
        	if ((((RegistrationActivity)getActivity()).getGroupedTabSpecManager().findByIndex(i)).getTag().equals(searchtag)) {
				    	
    			if(isvisible)
    			{
    				if(tabHost.getTabWidget().getChildAt(i).getVisibility() == View.GONE)
    				{	    					
    					tabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
    					tabHost.setCurrentTab(i);
    				}
    			}
    			else
    			{
    				tabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
    			}
    			
    			break;
        	}
        }
		 
	}
	
	
	/**
	 * Stores the QR choice. Ticking blocks "not present", makes every scanBarcode entry required,
	 * shows the QR tab, wipes and hides the canvas and marks the geofence as found. Unticking
	 * reverses this and also removes request data tied to the QR tab.
	 */
	public void clickCheckBox3(View view) {
				
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		
		if(registrationAdditionalInfo.signatureReg == null)
		{
			registrationAdditionalInfo.signatureReg = new SignatureRegDTO();
		}
		
		boolean check = aq.id(R.id.checkBox3).isChecked();
		registrationAdditionalInfo.signatureReg.signature_qrcode = check;
		
		if(check)
		{
			if(_useNotPresent)
   				aq.id(R.id.checkBox).enabled(false);
			
			for (OctivityAdditionalInfoDTO addInfo : getOctivityMasterData().additionalInfoList) {
				
				if(addInfo.scanBarcode != null)
				{										
					addInfo.scanBarcode.required = true;
					visibleTab(getQrTag(), true);					
				}	
			}
						
			clearSignature();
			enableSignature(false);
			
			_geofencefound = true;
		}
		else
		{
			
			if(_useNotPresent)
   				aq.id(R.id.checkBox).enabled(true);
			
			
			for (OctivityAdditionalInfoDTO addInfo : getOctivityMasterData().additionalInfoList) {
				
				// Reset on each outer pass, so the removal loop below compares against the tag
				// found for the current scanBarcode entry only.
				String qrtag = "";
				
				if(addInfo.scanBarcode != null)
				{
					
					addInfo.scanBarcode.required = false;								
					qrtag = getQrTag(); 
					visibleTab(qrtag, false);
					_geofencefound = false;
					
					//Slet QR data ved fravalg af QR-Signatur
					RegistrationActivity activity = (RegistrationActivity)getActivity();
		       	   
		       	   // Walks from the last entry down so that a removal does not shift the entries
		       	   // still to be visited. The loop runs down to and including index 0.
		       	   for (int i = activity.getRegistrationRequest().additionalInfoList.size() - 1; i >= 0; i--) {
		       		   
		       		   RegistrationAdditionalInfoDTO info = activity.getRegistrationRequest().additionalInfoList.get(i);
		       		   // An entry is dropped when its id equals the QR tab tag, and also whenever
		       		   // it carries textData; List.remove(Object) on an entry already taken out
		       		   // just returns false.
		       		   if (qrtag.equals(info.id)) {
		            		  activity.getRegistrationRequest().additionalInfoList.remove(info);
		       		   }
		       		   
		       		   if (info.textData != null) {
		       			   activity.getRegistrationRequest().additionalInfoList.remove(info);
		       		   }	
		       	   }

				}	
			}
						
			enableSignature(true);
		}		
	}
	
	/**
	 * Returns false only when a position was read and lies at or beyond the radius; in that case
	 * the outside-area dialog is shown and confirmation waits for it. Example: radius 100 m,
	 * distance 80 m gives a valid position and confirms at once; distance 150 m opens the dialog
	 * and returns false. A missing position or one at exactly 0,0 confirms with validPosition
	 * false.
	 */
	boolean geofenceRegistration() {
    	
    	if(_geofencefound) { return true; }
    	
    	boolean hasMoved = false; 
    	
    	if(_geofence_radius != 0)
    	{    		    		 
    		 // Reset before each check so that an earlier successful fix does not carry over into
    		 // this attempt.
    		 _validposition = false;
    		 
    		 try {
        		    			 											
 					//Current location
 					Location location = Utils.getBestLocation(getContext(), true);
 					if (location!=null && (location.getLongitude() != 0f || location.getLatitude() != 0f))
					{
 						 						
 						// When neither a stop row id nor an activity stop is available, the target
 						// stays at 0,0 and the distance is measured to that point.
 						double plannedDestinationLatitude = 0f;
 						double plannedDestinationLongitude = 0f;						
 						if(stoprowid != 0) {
 							Stop stop = StopDAO.getStop(stoprowid, getContext());
 							plannedDestinationLatitude = stop.stopGeocodeY;
 							plannedDestinationLongitude = stop.stopGeocodeX;	 							
 						}
 						else if (((RegistrationActivity)getActivity()).stop != null)
 						{
 							Stop stop = ((RegistrationActivity)getActivity()).stop;
 							plannedDestinationLatitude = stop.stopGeocodeY;
 		                    plannedDestinationLongitude = stop.stopGeocodeX;		                     
 						}
 						
 						// Get distance between planned and current location
 						double distance = AutoArrivalUtil.getDistanceInMeters(location.getLatitude(), location.getLongitude(), plannedDestinationLatitude, plannedDestinationLongitude);			

 						// Strictly less than: a distance exactly equal to the radius counts as
 						// outside.
 						if(distance < _geofence_radius) 							
 							_validposition = true;
 						else
 							hasMoved = true;
					}
 					
 					if (hasMoved) 
 					{          
 						CustomAlertDialog_Geofence(getContext());
 						return false;	        		            
 					}
 					
 					registrationConfirmed();
        	}  
        	catch(Exception exx) {
        		// Any failure while reading the location or stop still confirms the registration,
        		// with validPosition left false.
        		registrationConfirmed();
        	}
    	}    	
    	else
    	{
    		registrationConfirmed();
    	}
    	
    	return true;
    }
	
	/**
	 * Runs the same geofence gate as clickDone: on refusal it resets the activity's click state,
	 * remembers that done should be retried, and cancels; otherwise it returns notHandled so the
	 * caller's own handling goes on.
	 */
	@Override
	public TabBaseRegistrationFragment.ClickDoneResult precheckDone() {		
		
		if (geofenceRegistration() == false) {
			((RegistrationActivity)getActivity()).resetClick();
			_tryClickDoneAgain = true;
			
			return TabBaseRegistrationFragment.ClickDoneResult.cancelled;	
		}
		else return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
	}
	
	@Override
	public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
		
		if (geofenceRegistration() == false)
		{
			((RegistrationActivity)getActivity()).resetClick();
			_tryClickDoneAgain = true;
			
			return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
			
		}	
		else return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
	}
	
	/**
	 * Stores the position result only when a radius is configured, then marks the geofence as
	 * found so later done presses pass straight through. When done was refused before, it calls
	 * done on the activity again.
	 */
	public void registrationConfirmed() {
		
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		
		if (_geofence_radius != 0) {
			if(registrationAdditionalInfo.signatureReg == null)
			{
				registrationAdditionalInfo.signatureReg = new SignatureRegDTO();
			}
			
			registrationAdditionalInfo.signatureReg.validPosition = _validposition;
		}
			
		_geofencefound = true;
		
		if (_tryClickDoneAgain) {
			((RegistrationActivity)getActivity()).clickDonemake(null);
		}
	}
		
	/**
	 * Shared between the positive-button listener and the dismiss listener, because the dismiss
	 * listener runs for every way the dialog closes.
	 */
	boolean _positive_NotPresent = false;
	
	void CustomAlertDialog_NotPresent(final Context context) {
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
		
		builder.setIcon(R.drawable.ic_alert_circle_outline);
		builder.setTitle(RegistrationTranslations.SignatureTabTranslations.confirmNotPresent_Title(getContext()));
		builder.setMessage(RegistrationTranslations.SignatureTabTranslations.confirmNotPresent_Message(getContext()));
		builder.setPositiveButton(RegistrationTranslations.SignatureTabTranslations.confirmNotPresent_PositiveButton(getContext()), new DialogInterface.OnClickListener() {
        	
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		_positive_NotPresent = true;
				dialog.dismiss();	        				
        	}        	
        });
		
		builder.setNegativeButton(RegistrationTranslations.SignatureTabTranslations.confirmNotPresent_NegativeButton(getContext()), null);
		
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {					
			@Override
			public void onDismiss(DialogInterface dialog) {					    				
				
				if(_positive_NotPresent) {
			    	
					clickCheckBoxConfirmed();									
				}
				else {	
			    	
					// The negative button has no listener and just dismisses, which leads here and
					// unticks the box again.
					aq.id(R.id.checkBox).checked(false);					    	
				}
							
			}	
		});
		
		builder.setCanceledOnTouchOutside(false);
		
		// Reset before showing so that a confirmation from an earlier dialog does not count for
		// this one.
		_positive_NotPresent = false;
		
		builder.show();
        
	}
	
	
	
	boolean _positive_Geofence = false;
	
	void CustomAlertDialog_Geofence(final Context context) {
        
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
        
        builder.setIcon(R.drawable.ic_alert_circle_outline);
        builder.setTitle(RegistrationTranslations.ScanBarcodeTabTranslations.geofence_outside_area_title(getContext()));
        builder.setMessage(RegistrationTranslations.ScanBarcodeTabTranslations.geofence_outside_area(getContext()));
        builder.setPositiveButton(RegistrationTranslations.ScanBarcodeTabTranslations.geofence_continue(getContext()), new DialogInterface.OnClickListener() {
        	
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		// Only the continue button sets this; the neutral button and back both end with
        		// the flag false.
        		_positive_Geofence = true;
				dialog.dismiss();	        				
        	}        	
        });
		
        builder.setNeutralButton(RegistrationTranslations.ScanBarcodeTabTranslations.geofence_cancel(getContext()), null);
		
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {					
			@Override
			public void onDismiss(DialogInterface dialog) {					    				
				
				if(_positive_Geofence) {
			    	
					registrationConfirmed();									
				}
				else {	
			    	
					// Leaves the geofence unresolved, so the next done press runs the position
					// check again.
					_geofencefound = false;					    	
				}			
							
			}	
		});
		
        builder.setCanceledOnTouchOutside(false);
		
		_positive_Geofence = false;
		
		AlertDialog aboutDialog  = builder.show();
        
		// Sizing is best effort: if the window or its metrics cannot be read, the dialog keeps its
		// default size.
		try {
			
			DisplayMetrics dm = new DisplayMetrics();
	        aboutDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

	        // 95% of the shorter screen side
	        int dialogWindowWidth = (int)((dm.heightPixels >= dm.widthPixels ? dm.widthPixels : dm.heightPixels) * 0.95f);

	        // Example: a 1080x1920 screen gives 1080 * 0.95 = 1026 px; a result under 50 px falls
	        // back to wrap-content.
	        if (dialogWindowWidth < 50) dialogWindowWidth = WindowManager.LayoutParams.WRAP_CONTENT;

	        WindowManager.LayoutParams layoutParams = aboutDialog.getWindow().getAttributes();
	        layoutParams.width = dialogWindowWidth;
	        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

	        aboutDialog.getWindow().setAttributes(layoutParams);
		}
		catch (Exception e) {
			
		}
		
    	
    }
	
	/**
	 * Gives the canvas the stored signature to redraw, decoded from the picture row named by the
	 * registration's signature UUID. It returns null when there is no UUID, no row, or a row not
	 * flagged as a signature.
	 */
	private class InnerSourceSignatureBitmap implements PaintView.SourceSignatureBitmap {

		@Override
		public Bitmap getSourceSignatureBitmap() {
			
			RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

            if (registrationAdditionalInfo.signature != null) {

                RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(registrationAdditionalInfo.signature);

                if (picture != null && picture.isSignature) {
                		ByteArrayInputStream inputStreamSignatureImage = new ByteArrayInputStream(picture.signatureData);
    					// BitmapFactory returns null when the stored bytes cannot be decoded, and
    					// that null is passed on to the canvas.
    					Bitmap bitmap = BitmapFactory.decodeStream(inputStreamSignatureImage);
    					
    					return bitmap;    					
                }
            }
            
			return null;
		}
    	
    }
}
