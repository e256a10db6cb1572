/*
 * Lets the user capture a barcode for a registration in three ways: a camera scan, a hardware
 * scanner callback, or typing into the edit field. Camera and hardware results both go through
 * updateBarcode. It rejects values that fail confirmFlat or BarcodeCheck with a tone. Otherwise it
 * may check the device position against the stop's geofence, and then registrationConfirmed writes
 * the value into the shared registration data and the field. Typed text skips those checks: the
 * text watcher stores it directly, marks it as manually edited and shows it in red. clickDone
 * applies confirmFlat again to whatever value is stored.
 */
package com.evvidor.flink.fragment.registrations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations.ScanBarcodeTabTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.CustomAlertDialogBuilder;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.List;

public class ScanBarcodeFragment extends BaseRegistrationFragment implements IntfScannerHardware {

	private static final String TAG = "ScanBarcode";

	private AQuery aq;
    private Handler handler;
    private int _inputType;
    private String _s_inputType;
    private String _barcode;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_reg_scan_barcode, container, false);
		aq = new AQuery(getActivity(), containerView);
		((RegistrationActivity)getActivity()).keyboardLayoutStopChange = true;

		return containerView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        handler = new Handler();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		aq.id(R.id.scanBarcodeButton).text(ScanBarcodeTabTranslations.scanButton());
		aq.id(R.id.scanBarcodeButton).clicked(this, "onClickScanBarcodeButton");

		OctivityAdditionalInfoDTO activityAdditionalInfo = getOctivityAdditionalInfo();

        if (activityAdditionalInfo.scanBarcode.header != null) {
			aq.id(R.id.scanBarcodeHeaderTextView).visible();
			aq.id(R.id.scanBarcodeHeaderTextView).text(TemplateEngine.translateAndResolve(activityAdditionalInfo.scanBarcode.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
		} else {
			aq.id(R.id.scanBarcodeHeaderTextView).gone();
		}

		aq.id(R.id.scanBarcodeEditText).enabled(activityAdditionalInfo.scanBarcode.allowEdit);
		EditText et = aq.id(R.id.scanBarcodeEditText).getEditText();

        // The configured input type is parsed as an Android InputType integer. A non-number, null,
        // or a value of zero or less falls back to TYPE_CLASS_NUMBER, so "abc" and "0" both give a
        // numeric keyboard.
        _s_inputType = activityAdditionalInfo.scanBarcode.inputtype;

        try {
			_inputType = Integer.parseInt(_s_inputType);
			if(_inputType<=0)
				_inputType=InputType.TYPE_CLASS_NUMBER;
		}
		catch (Exception ec) {
			_inputType=InputType.TYPE_CLASS_NUMBER;
		}

        et.setInputType(_inputType);

        try {
            // Initialisation failures are swallowed, which leaves m_Barcode null, and every
            // lifecycle method skips scanner calls when it is null.
            m_Barcode = BarcodeScanner.Initialise(getActivity(), this, getView());
            if(m_Barcode!=null)
                Log.e("HH", "Found a working scanner ");
        }
        catch (Throwable e) {
        }

        // A missing or non-numeric geofence_radius yields 0, which turns off the position check in
        // updateBarcode.
        try {
            _geofence_radius = Long.parseLong(activityAdditionalInfo.scanBarcode.geofence_radius);
        } catch (Throwable ecx) {
            _geofence_radius = 0;
        }


        // Reset here so registrationConfirmed does not write an order id matched during an earlier
        // view.
        orderId=null;
	}
	
	@Override
	public void restoreRegistrationData() {
		RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
		aq.id(R.id.scanBarcodeEditText).text(regData.scanBarcode.barcode);
        updateBarcodeTextColor(regData);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (m_Barcode!=null)
			m_Barcode.EnableScanner();

		// Paired with the removal in onPause, so the watcher is attached only while the fragment
		// is resumed.
		aq.id(R.id.scanBarcodeEditText).getEditText().addTextChangedListener(barcodeManualEditTextWatcher);
	}

	@Override
	public void onPause() {
		aq.id(R.id.scanBarcodeEditText).getEditText().removeTextChangedListener(barcodeManualEditTextWatcher);

		super.onPause();

		if (m_Barcode!=null)
			m_Barcode.DisableScanner();

		Utils.hideKeyboard(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (m_Barcode!=null)
        {
            // Releases the hardware scanner and nulls the field, so the later null checks skip it.
            m_Barcode.DoDestroy();
            m_Barcode=null;
        }
        ((RegistrationActivity)getActivity()).keyboardLayoutStopChange = false;
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    /**
     * Plays the rejection tone on the notification stream at full volume.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

	public void onClickScanBarcodeButton(View view) {
		// Starts the ZXing scan activity; its result comes back through onActivityResult.
		IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
		integrator.initiateScan();
	}

	/**
	 * Resolves the confirmField translation against trip, stop and order data. An empty result
	 * accepts any barcode. Otherwise the barcode must match it exactly and case-sensitively, so a
	 * field resolving to "A12" accepts only "A12" and rejects a null barcode.
	 */
	public boolean confirmFlat(String scanned_barcode) {
		OctivityAdditionalInfoDTO activityAdditionalInfo = getOctivityAdditionalInfo();
		Spanned confFlat = TemplateEngine.resolve(TranslationsDAO.getTranslationSpanned(activityAdditionalInfo.scanBarcode.confirmField), getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());

		boolean confirmed_fl = true;

		String _confFlat = confFlat.toString();

		if(!_confFlat.isEmpty()) {
			confirmed_fl = (_confFlat.equals(scanned_barcode));
		}

		return confirmed_fl;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult gives null for results that are not scan results. A cancelled scan
		// gives null contents, which updateBarcode ignores.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			updateBarcode(scanResult.getContents());
		}
	}

	/**
	 * Whether the last geofence check found the device inside the radius; registrationConfirmed
	 * stores it only when the radius is non-zero.
	 */
	private boolean _validposition;


	private void updateBarcode(String in_barcode) {
        if (in_barcode != null) {

			// A rejected barcode only plays a tone; nothing is stored and the field is unchanged.
			if (!confirmFlat(in_barcode) ) {
				toneGenerator.startTone(25);
				return;
			}

			if (!BarcodeCheck(in_barcode))
			{
				toneGenerator.startTone(25);
				return;
			}
            // Kept in a field because, when the geofence dialog opens, confirmation happens later
            // from its dismiss listener.
            _barcode = in_barcode;

            if (_geofence_radius == 0) {
            	registrationConfirmed();
            }
            else {
                _validposition = false;
                boolean _open_dialog = false;

                // With no location fix, or a fix at exactly 0,0, the distance test is skipped.
                // _open_dialog stays false, so the barcode is confirmed with validPosition false.
                Location loc = Utils.getBestLocation(getContext(),true);
                if (loc!=null && (loc.getLongitude()!=0.0 || loc.getLatitude()!=0.0)) {

                    // GET STOP
                    double _stopLat = 0.000000;
                    double _stopLng = 0.000000;

                    // A non-zero stoprowid loads the stop from storage. Otherwise the activity's
                    // stop is used, and if that is null as well the target stays at 0,0.
                    if (stoprowid != 0) {
                        Stop stop = StopDAO.getStop(stoprowid, getContext());
                        _stopLat = stop.stopGeocodeY;
                        _stopLng = stop.stopGeocodeX;
                    }
                    else {
                        if (((RegistrationActivity)getActivity()).stop != null) {
                            Stop stop = ((RegistrationActivity)getActivity()).stop;
                            _stopLat = stop.stopGeocodeY;
                            _stopLng = stop.stopGeocodeX;
                        }
                    }

                    // GEOFENCE
                    if (AutoArrivalUtil.getDistanceInMeters(loc.getLatitude(), loc.getLongitude(), _stopLat, _stopLng) < _geofence_radius) {
                        _validposition = true;
                    }
                    else {
                        _open_dialog = true;
                    }
                }

                if (_open_dialog) {
                    CustomAlertDialog(getContext());
                }
                else
                    registrationConfirmed();

            }
		}
	}

	public void registrationConfirmed() {
        RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();

        if(_geofence_radius!=0) {
            regData.scanBarcode.validPosition = _validposition;
        }

        regData.scanBarcode.barcode = _barcode;
        regData.scanBarcode.manualEdited = false;

        OctivityAdditionalInfoDTO activityAdditionalInfo = getOctivityAdditionalInfo();
        // The order id is copied only when closeOrderline is set, which is the case in which
        // BarcodeCheckInStop ran and may have set it.
        if (activityAdditionalInfo!=null && activityAdditionalInfo.scanBarcode.closeOrderline)
            regData.scanBarcode.orderId = orderId;

        updateBarcodeTextColor(regData);

        // The stored barcode is set before the field text, so the watcher sees equal text and does
        // not flag a manual edit.
        aq.id(R.id.scanBarcodeEditText).text(regData.scanBarcode.barcode);
	}

	private void updateBarcodeTextColor(RegistrationAdditionalInfoDTO regData) {
		// Red marks a manually typed value; black marks one confirmed through a scan.
		if (regData.scanBarcode.manualEdited) {
			aq.id(R.id.scanBarcodeEditText).textColor(Color.RED);
		} else {
			aq.id(R.id.scanBarcodeEditText).textColor(Color.BLACK);
		}
	}


    /**
     * Hardware scanner callbacks may arrive off the UI thread, so the text is posted to the
     * handler. The barcode then goes through the same checks as a camera scan.
     */
    public void updateUI_scanBarcodeEditText(String result) {
        final String _result = result;
        this.handler.post(new Runnable() {
            public void run() {
                updateBarcode(_result);
            }
        });
    }

    @Override
    public void OnBarcodeScan(String data) {
            updateUI_scanBarcodeEditText(data);
    }

    @Override
    public void OnBarcodeStatus(final String status_data) {
    }

    @Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
		// Ensures scanBarcode is non-null, so the watcher, clickDone and the restore path can use
		// its fields directly.
		RegistrationAdditionalInfoDTO regData = super.getOrCreateRegistrationAdditionalInfo();
		
		if (regData.scanBarcode == null) {
			regData.scanBarcode = new ScanBarcodeRegDTO();
		}
		
		return regData;
	}
	
	private BarcodeManualEditTextWatcher barcodeManualEditTextWatcher = new BarcodeManualEditTextWatcher();
	
	private class BarcodeManualEditTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			String barcode = s.toString();
			
			RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
			
			if (regData != null) {
				// A stored null barcode with an empty field counts as no change, so clearing an
				// empty field does not store "" or mark a manual edit.
				if ((regData.scanBarcode.barcode == null) && (barcode.length() == 0)) {
					return;
				}
				
				// Text equal to the stored value, as set by registrationConfirmed or
				// restoreRegistrationData, is not treated as an edit.
				if (! barcode.equals(regData.scanBarcode.barcode)) {
					regData.scanBarcode.barcode = barcode;
					regData.scanBarcode.manualEdited = true;
					updateBarcodeTextColor(regData);
				}
			}
		}
		

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

    BarcodeScanner m_Barcode = null;
    String orderId = null;
    /**
     * Reads the content key name from the settings and walks every order line of every order on
     * the stop. The first line whose content maps that key to exactly this barcode wins, and its
     * order id is remembered. A null list or no match returns false.
     */
    public boolean BarcodeCheckInStop(String barcode) {
        boolean b_res=false;

        String barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
        List<OrderLineAndOrderDTO> ol = getAllOrderLinesInAllOrdersOnStop();

        if (ol!=null) {
            for (OrderLineAndOrderDTO o1 : ol) {
                if (o1.content != null && o1.content.containsKey(barcodeField) && o1.content.get(barcodeField).equals(barcode)) {
                    b_res = true;
                    orderId = o1.orderid;
                    break;
                }
            }
        }
        return b_res;
    }

    boolean _positive=false;

    /**
     * Without activity configuration, every barcode passes. With closeOrderline, the barcode must
     * belong to an order line on the stop. Otherwise it must pass BarcodeUtil's min check and then
     * its max check, and any exception thrown by those checks accepts the barcode.
     */
    public boolean BarcodeCheck(String barcode) {
        boolean b_res=true;
        OctivityAdditionalInfoDTO activityAdditionalInfo = getOctivityAdditionalInfo();

        if (activityAdditionalInfo!=null)
        {
            if (activityAdditionalInfo.scanBarcode.closeOrderline) {
                b_res = BarcodeCheckInStop(barcode);
            }
            else {
                String minval = activityAdditionalInfo.scanBarcode.minValue;
                String maxval = activityAdditionalInfo.scanBarcode.maxValue;

                try {
                    if (!BarcodeUtil.greaterThanMin(minval, barcode)) {
                        b_res = false;
                    } else {
                        if (!BarcodeUtil.lesserThanMax(maxval, barcode)) {
                            b_res = false;
                        }
                    }
                } catch (Exception e1) {
                    b_res = true;
                }
            }
        }
        return b_res;
    }

    private long _geofence_radius;

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {

        RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
        if(!confirmFlat(regData.scanBarcode.barcode))
        {
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }

        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
	public void saveRegistrationData() {
    }

	@Override
	public void cancelRegistrationData() {
	}

    /**
     * _positive is reset before the dialog is shown. Continue sets it and dismisses, while Cancel
     * dismisses with it still false. onDismiss confirms the registration only when it is true.
     * Touching outside the dialog does not dismiss it.
     */
    void CustomAlertDialog(Context context) {
        final CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);

        builder.setIcon(R.drawable.ic_alert_circle_outline);
        builder.setTitle(ScanBarcodeTabTranslations.geofence_outside_area_title(getContext()));
        builder.setMessage(ScanBarcodeTabTranslations.geofence_outside_area(getContext()));

        builder.setPositiveButton(ScanBarcodeTabTranslations.geofence_continue(getContext()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _positive = true;
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(ScanBarcodeTabTranslations.geofence_cancel(getContext()), null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(_positive)
                    registrationConfirmed();
            }
        });
        builder.setCanceledOnTouchOutside(false);

        _positive = false;

        final AlertDialog alert = builder.show();
        try {
            // The dialog width is 95% of the screen's shorter side; for a 1080x1920 screen it is
            // 1026 pixels. A result below 50 falls back to WRAP_CONTENT, and any failure here
            // keeps the default size.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            alert.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);


            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            if (height < width) width = height;

            width *=  0.95f;
            if(width < 50) width = WindowManager.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            alert.getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);

        } catch (Exception ecx) {

        }
    }
}
