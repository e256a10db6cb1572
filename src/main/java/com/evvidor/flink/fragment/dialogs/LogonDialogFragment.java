/*
 * Builds the logon dialog and turns its stored parameters into the two request objects that a
 * background logon task sends. onCreateDialog inflates the layout and shows or hides user name,
 * password, group, vehicle, trip, date, vendor, two trailer rows and a GPS warning, each according
 * to a flag in the stored ParametersDTO. It fills group, vehicle and trailer spinners from the
 * local lists and preselects the stored ids. It also records in boolean fields which vehicle and
 * trailer 1 widget style it chose. Those fields are read again by onVehicleSelect and
 * onTrailerSelect, the callbacks for the picker dialogs that the row buttons open, and by
 * createDataRequestTDO when the positive button is pressed. All widget access goes through the
 * shared aq field, so onCreateDialog must run before any other method here.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.GpsDTO;
import com.evvidor.flink.api.dto.GroupDTO;
import com.evvidor.flink.api.dto.LogonDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.TrailerDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.utils.GroupUtils;
import com.evvidor.flink.database.utils.TrailerUtils;
import com.evvidor.flink.database.utils.VehicleUtils;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.LogonProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.SpinnerSearchTranslations;
import com.evvidor.flink.utils.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Class used to show a logon dialog.
 *
 */
public class LogonDialogFragment extends DialogFragment implements VehicleDialogFragment.VehicleCallback, TrailerDialogFragment.TrailerCallback {

    /**
     * Class logger name.
     */
    public static final String TAG = "LogonDialogFragment";

    private ArrayList<SpinnerItem> searchspinArrayList;
    /**
     * Logon date, set to midnight today only when ParametersDTO.useDate is on and null otherwise.
     * The date button, updateDate and createDataRequestTDO touch it only under that flag.
     */
    private Calendar dateId;
    /**
     * Copied from use_spinnersearch whenever the vehicle or a trailer row is enabled.
     * createDataRequestTDO uses it to choose between vehicleSpinnerS and vehicleSpinner.
     */
    boolean useSearchSpinner;
    /**
     * True when logon_using_search is off. When search spinners are also off, true means a visible
     * plain spinner and false means a hidden spinner behind a button that opens
     * VehicleDialogFragment. It stays false if the vehicle row is disabled.
     */
    boolean spinnervehicle;
    /**
     * True when logon_using_search is off. When it is false and trailer 1 is validated, the
     * trailer 1 spinner is hidden behind trailer1button.
     */
    boolean spinnertrailer1;
    boolean spinnertrailer2;
    /**
     * AQuery bound to the inflated dialog view, so every aq.id(...) lookup searches that view
     * only. It is created in onCreateDialog, and every helper and callback below depends on it.
     */
    private AQuery aq;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Inflated with no parent because AlertDialog.Builder.setView attaches the view to the
        // dialog later.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_logon, null);
        this.aq = new AQuery(getActivity(), view);

        // Dereferenced without a null check, so a stored ParametersDTO must exist before the
        // dialog is shown.
        final ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(this.getActivity());

        // The stored user id is first looked up as a user id and then, if that finds nothing, as a
        // user name. Either way the field is prefilled with the userName, and it keeps the
        // layout's default when both lookups fail.
        final UserDTO user = UserDAO.getUserByUserId(FLinkSettings.getUserId(this.getActivity()));

        this.aq.id(R.id.usernameCaptionTextView).text(LogonTranslations.userName());
        if (user != null) {
            this.aq.id(R.id.usernameEditText).text(user.userName);
        } else {
            final UserDTO userDTO = UserDAO.getUserByName(FLinkSettings.getUserId(this.getActivity()));
            if (userDTO != null) {
                this.aq.id(R.id.usernameEditText).text(userDTO.userName);
            }
        }

        this.aq.id(R.id.passwordCaptionTextView).text(LogonTranslations.password());
        // Cleared each time the dialog is built, so a password is never prefilled.
        this.aq.id(R.id.passwordEditText).text(null);
        if (parametersDTO.useGroup) {

            this.aq.id(R.id.group_container).visible();
            this.aq.id(R.id.groupCaptionTextView).text(LogonTranslations.group());
            this.aq.id(R.id.groupSpinner).getSpinner().setPrompt(LogonTranslations.group());

            // Returns the index of the stored group, or 0 (the first entry) when nothing matches
            // or loading fails.
            final int groupSpinnerPosition = this.populateGroupSpinner();
            if (groupSpinnerPosition > -1) {
                this.aq.id(R.id.groupSpinner).setSelection(groupSpinnerPosition);
            }
        } else {
            this.aq.id(R.id.group_container).gone();
        }

        // Vehicle row has three layouts. Search on with logon_using_search on gives the searchable
        // vehicleSpinnerS. Search on with it off, or search off with it off, gives the plain
        // vehicleSpinner. Search off with it on gives a hidden vehicleSpinner plus vehiclebutton.
        if (parametersDTO.useVehicle) {

            useSearchSpinner = parametersDTO.use_spinnersearch;
            spinnervehicle = !parametersDTO.logon_using_search;

            this.aq.id(R.id.vehicle_container).visible();
            this.aq.id(R.id.vehicleCaptionTextView).text(LogonTranslations.vehicle());
            if (useSearchSpinner) {
                if (parametersDTO.logon_using_search) {
                    this.aq.id(R.id.vehiclebutton).gone();
                    this.aq.id(R.id.vehicleSpinner).gone();
                    this.aq.id(R.id.vehicleSpinnerS).visible();

                    // The cast requires vehicleSpinnerS in the layout to be a SearchableSpinner.
                    // Its title and confirm button text come from translations.
                    final SearchableSpinner spinner = (SearchableSpinner) this.aq.id(R.id.vehicleSpinnerS).getSpinner();
                    spinner.setTitle(SpinnerSearchTranslations.title(getContext()).toString());
                    spinner.setPositiveButton(SpinnerSearchTranslations.positivebutton(getContext()).toString());
                    // Loads the same vehicle list into the searchable spinner and selects the
                    // stored vehicle id.
                    final int vehicleSpinner = this.populateVehicleSpinner(R.id.vehicleSpinnerS);
                    if (vehicleSpinner > -1) {
                        spinner.setSelection(vehicleSpinner);
                    }
                } else {
                    this.aq.id(R.id.vehiclebutton).gone();
                    final Spinner spinner = this.aq.id(R.id.vehicleSpinner).getSpinner();
                    spinner.setPrompt(LogonTranslations.vehicle());
                    final int vehicleSpinnerPosition = this.populateVehicleSpinner(R.id.vehicleSpinner);
                    if (vehicleSpinnerPosition > -1) {
                        spinner.setSelection(vehicleSpinnerPosition);
                    }
                }
            }
            if (!useSearchSpinner) {
                if (spinnervehicle) {
                    this.aq.id(R.id.vehiclebutton).gone();
                    final Spinner spinner = this.aq.id(R.id.vehicleSpinner).getSpinner();
                    spinner.setPrompt(LogonTranslations.vehicle());
                    final int vehicleSpinnerPosition = this.populateVehicleSpinner(R.id.vehicleSpinner);
                    if (vehicleSpinnerPosition > -1) {
                        spinner.setSelection(vehicleSpinnerPosition);
                    }
                } else {
                    // The hidden spinner is still filled and selected because it holds the list
                    // and the current choice. The button label, the click handler, onVehicleSelect
                    // and createDataRequestTDO all read it.
                    final Spinner spinner = this.aq.id(R.id.vehicleSpinner).getSpinner();
                    spinner.setPrompt(LogonTranslations.vehicle());
                    final int vehicleSpinnerPosition = this.populateVehicleSpinner(R.id.vehicleSpinner);
                    if (vehicleSpinnerPosition > -1) {
                        spinner.setSelection(vehicleSpinnerPosition);
                    }
                    this.aq.id(R.id.vehicleSpinner).gone();
                    // Null when the vehicle list is empty. In that case the button keeps its
                    // layout text and gets no click listener.
                    final SpinnerItem i = (SpinnerItem) spinner.getSelectedItem();
                    if (i != null) {
                        final Button button = this.aq.id(R.id.vehiclebutton).getButton();
                        button.setText(i.name);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                // Reads the selection at click time, so after onVehicleSelect has
                                // moved it, the picker opens with the newly chosen description.
                                final String vehicleDescription = ((SpinnerItem) LogonDialogFragment.this.aq.id(R.id.vehicleSpinner).getSelectedItem()).name;
                                // Passes this fragment's tag along with the current description
                                // when opening the vehicle picker.
                                VehicleDialogFragment.newInstance(LogonDialogFragment.this.getTag(), vehicleDescription)
                                        .show(LogonDialogFragment.this.getFragmentManager(), "vehicleDialogFragment");
                            }
                        });
                    }
                }
            }

        } else {
            this.aq.id(R.id.vehicle_container).gone();
        }
        if (parametersDTO.useTrip) {
            this.aq.id(R.id.trip_container).visible();
            this.aq.id(R.id.tripCaptionTextView).text(LogonTranslations.trip());
            // Prefilled with the trip stored in settings.
            this.aq.id(R.id.tripEditText).text(FLinkSettings.getTrip(this.getActivity()));

        } else {
            this.aq.id(R.id.trip_container).gone();
        }

        if (parametersDTO.useDate) {
            this.aq.id(R.id.date_container).visible();
            this.aq.id(R.id.dateCaptionTextView).text(LogonTranslations.date());
            // Today truncated to midnight, for example 14:37:12.345 becomes 00:00:00.000 on the
            // same day. The picker later changes only year, month and day, so the time stays zero.
            this.dateId = Calendar.getInstance();
            this.dateId.set(Calendar.MILLISECOND, 0);
            this.dateId.set(Calendar.SECOND, 0);
            this.dateId.set(Calendar.MINUTE, 0);
            this.dateId.set(Calendar.HOUR_OF_DAY, 0);

            this.aq.id(R.id.dateButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The picker opens on the currently stored date. Calendar and DatePickerDialog
                    // both use zero-based months, so the month passes through unchanged.
                    final int mYear = LogonDialogFragment.this.dateId.get(Calendar.YEAR);
                    final int mMonth = LogonDialogFragment.this.dateId.get(Calendar.MONTH);
                    final int mDay = LogonDialogFragment.this.dateId.get(Calendar.DAY_OF_MONTH);

                    final DatePickerDialog datePickerDialog = new DatePickerDialog(LogonDialogFragment.this.getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

                            LogonDialogFragment.this.dateId.set(Calendar.YEAR, year);
                            LogonDialogFragment.this.dateId.set(Calendar.MONTH, monthOfYear);
                            LogonDialogFragment.this.dateId.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Refreshes the button label after each pick.
                            LogonDialogFragment.this.updateDate();
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });
            // Shows the initial date on the button before any pick is made.
            this.updateDate();
        } else {
            aq.id(R.id.date_container).gone();
        }
        if (parametersDTO.useVendor) {
            this.aq.id(R.id.vendor_container).visible();
            this.aq.id(R.id.vendorCaptionTextView).text(LogonTranslations.vendor());
            // Prefilled with the vendor stored in settings.
            this.aq.id(R.id.vendorEditText).text(FLinkSettings.getVendor(this.getActivity()));

        } else {
            this.aq.id(R.id.vendor_container).gone();
        }

        // Trailer 1 has three layouts. If logon_using_search is on and the trailer is validated, a
        // hidden spinner sits behind trailer1button. If the trailer is validated otherwise, a
        // visible spinner is shown. If it is not validated, a free text field is shown.
        if (parametersDTO.useTrailer1) {
            useSearchSpinner = parametersDTO.use_spinnersearch;
            spinnertrailer1 = !parametersDTO.logon_using_search;

            this.aq.id(R.id.trailer_1_container).visible();
            this.aq.id(R.id.trailer1CaptionTextView).text(LogonTranslations.trailer1());

            if (!spinnertrailer1 && parametersDTO.validateTrailer1) {
                final Spinner spinner = this.aq.id(R.id.trailer1Spinner).getSpinner();
                spinner.setPrompt(LogonTranslations.trailer1());
                // Filled from the local trailer list, preselecting the trailer 1 id stored in
                // settings.
                final int trailerSpinnerPosition = this.populateTrailerSpinner(this.aq.id(R.id.trailer1Spinner).getSpinner(), FLinkSettings.getTrailer1(this.getActivity()));
                if (trailerSpinnerPosition > -1) {
                    spinner.setSelection(trailerSpinnerPosition);
                }
                this.aq.id(R.id.trailer1EditText).gone();
                this.aq.id(R.id.trailer1Spinner).gone();
                // Null when the trailer list is empty. The button then keeps its layout text and
                // opens nothing.
                final SpinnerItem i = (SpinnerItem)spinner.getSelectedItem();
                final Button button = this.aq.id(R.id.trailer1button).getButton();
                if (i != null) {
                    button.setText(i.name);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            // Uses the hidden spinner's selection at click time as the description
                            // passed to TrailerDialogFragment, together with this fragment's tag.
                            final String trailerDescription = ((SpinnerItem) LogonDialogFragment.this.aq.id(R.id.trailer1Spinner).getSelectedItem()).name;
                            TrailerDialogFragment.newInstance(LogonDialogFragment.this.getTag(), trailerDescription)
                                    .show(LogonDialogFragment.this.getFragmentManager(), "trailerDialogFragment");
                        }
                    });
                }
            } else {
                this.aq.id(R.id.trailer1button).gone();
                this.aq.id(R.id.trailer1Spinner).getSpinner().setPrompt(LogonTranslations.trailer1());
                if (parametersDTO.validateTrailer1) {
                    this.aq.id(R.id.trailer1Spinner).visible();
                    this.aq.id(R.id.trailer1EditText).gone();
                    // Position is the index of the stored trailer 1 id, or 0 if none matches.
                    final int trailerSpinnerPosition = this.populateTrailerSpinner(this.aq.id(R.id.trailer1Spinner).getSpinner(), FLinkSettings.getTrailer1(this.getActivity()));
                    if (trailerSpinnerPosition > -1) {
                        this.aq.id(R.id.trailer1Spinner).setSelection(trailerSpinnerPosition);
                    }
                } else {
                    this.aq.id(R.id.trailer1Spinner).gone();
                    this.aq.id(R.id.trailer1EditText).visible();
                    // Unvalidated mode shows the stored trailer 1 value as free text, which is
                    // sent back unchanged.
                    this.aq.id(R.id.trailer1EditText).text(FLinkSettings.getTrailer1(this.getActivity()));
                }
            }
        } else {
            this.aq.id(R.id.trailer_1_container).gone();
        }

        if (parametersDTO.useTrailer2) {
            useSearchSpinner = parametersDTO.use_spinnersearch;
            final boolean logonUsingSearch = parametersDTO.logon_using_search;
            spinnertrailer2 = true;

            this.aq.id(R.id.trailer_2_container).visible();
            this.aq.id(R.id.trailer2CaptionTextView).text(LogonTranslations.trailer2());
            if (spinnertrailer2) {
                this.aq.id(R.id.trailer2Spinner).getSpinner().setPrompt(LogonTranslations.trailer2());
                // Trailer 2 uses a visible spinner when validated and a free text field otherwise.
                // It has no button mode.
                if (parametersDTO.validateTrailer2) {
                    this.aq.id(R.id.trailer2Spinner).visible();
                    this.aq.id(R.id.trailer2EditText).gone();
                    // Preselects the trailer 2 id stored in settings, falling back to the first
                    // entry.
                    final int trailerSpinnerPosition = this.populateTrailerSpinner(this.aq.id(R.id.trailer2Spinner).getSpinner(), FLinkSettings.getTrailer2(this.getActivity()));
                    if (trailerSpinnerPosition > -1) {
                        this.aq.id(R.id.trailer2Spinner).setSelection(trailerSpinnerPosition);
                    }
                } else {
                    this.aq.id(R.id.trailer2Spinner).gone();
                    this.aq.id(R.id.trailer2EditText).visible();
                    this.aq.id(R.id.trailer2EditText).text(FLinkSettings.getTrailer2(this.getActivity()));
                }
            }
        } else {
            this.aq.id(R.id.trailer_2_container).gone();
        }

        // Set only when GPS is enabled in the stored GPS settings and the GPS location provider is
        // off. It shows the warning text and adds the neutral button that opens location settings.
        boolean gps = false;
        final GpsDTO gpsDTO = FLinkSettings.getGpsDTO(getContext());
        if (gpsDTO != null && gpsDTO.enable) {
            final Context context = getContext();
            // getContext is null when the fragment is not attached. The warning then keeps the
            // layout's default visibility and no settings button is added.
            if (context != null) {

                final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    this.aq.id(R.id.MissingGPSTextView).visible();
                    gps = true;
                } else {
                    this.aq.id(R.id.MissingGPSTextView).gone();
                }
            }
        } else {
            this.aq.id(R.id.MissingGPSTextView).gone();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(LogonTranslations.logon(this.getContext()));
        builder.setView(view);
        // The button text and the dialog title use the same translated logon string.
        builder.setPositiveButton(LogonTranslations.logon(this.getContext()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Recorded before the task starts, as soon as the user confirms logon.
                FLinkSettings.setFirstUpdateLogin(getContext(), true);

                // Both objects are built inside the click handler, so they capture the widgets'
                // values at the moment the button is pressed.
                final LogonDTO logonDTO = LogonDialogFragment.this.createLogonDTO();
                final DataRequestDTO dataRequestDTO = LogonDialogFragment.this.createDataRequestTDO();

                // The host activity is cast to ProgressDialogInterface, so only an activity
                // implementing it can host this dialog. Otherwise the cast throws.
                final LogonProgressTask theTask = new LogonProgressTask(LogonDialogFragment.this.getActivity(), (ProgressDialogInterface) LogonDialogFragment.this.getActivity(), logonDTO, dataRequestDTO);
                theTask.execute();
            }
        });
        // A null listener means cancel simply dismisses the dialog without logging on.
        builder.setNegativeButton(android.R.string.cancel, null);
        if (gps) {
            builder.setNeutralButton(R.string.app_translations_Logon_GPS_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Any failure to start the system location settings screen is caught and
                    // ignored.
                    try {
                        final Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        LogonDialogFragment.this.getContext().startActivity(settingsIntent);
                    } catch (final Exception ex) {
                    }
                }
            });
        }
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * Called with the vehicle picked in VehicleDialogFragment. It selects the vehicleSpinner entry
     * whose description matches, or the first entry when none does. In button mode it also
     * relabels vehiclebutton.
     */
    @Override
    public void onVehicleSelect(final VehicleDTO vehicle, final String tag) {
        if (spinnervehicle) {
            final int vehicleSpinnerPosition = this.getSelectionVehicleSpinner(vehicle.vehicleDescription);
            this.aq.id(R.id.vehicleSpinner).getSpinner().setSelection(vehicleSpinnerPosition);
        } else {
            final int vehicleSpinnerPosition = this.getSelectionVehicleSpinner(vehicle.vehicleDescription);
            this.aq.id(R.id.vehicleSpinner).getSpinner().setSelection(vehicleSpinnerPosition);
            // The label is read back from the spinner, so it shows the entry actually selected,
            // including the first-entry fallback.
            final SpinnerItem i = (SpinnerItem) this.aq.id(R.id.vehicleSpinner).getSpinner().getSelectedItem();
            final String vehicleDescription = i.name;
            this.aq.id(R.id.vehiclebutton).getButton().setText(vehicleDescription);
        }
    }

    /**
     * Trailer 1 counterpart of onVehicleSelect. It selects the trailer1Spinner entry whose
     * description matches the picked trailer, or the first entry. The second branch also copies
     * that entry's name onto trailer1button.
     */
    @Override
    public void onTrailerSelect(final TrailerDTO trailer, final String tag) {
        if (spinnervehicle) {
            final int trailerSpinnerPosition = this.getSelectionTrailerSpinner(trailer.trailerDescription);
            this.aq.id(R.id.trailer1Spinner).getSpinner().setSelection(trailerSpinnerPosition);
        } else {
            final int trailerSpinnerPosition = this.getSelectionTrailerSpinner(trailer.trailerDescription);
            this.aq.id(R.id.trailer1Spinner).getSpinner().setSelection(trailerSpinnerPosition);
            final SpinnerItem i = (SpinnerItem) this.aq.id(R.id.trailer1Spinner).getSpinner().getSelectedItem();
            final String trailerDescription = i.name;
            this.aq.id(R.id.trailer1button).getButton().setText(trailerDescription);
        }
    }

    /**
     * Installs a fresh adapter on the group spinner and fills it in GroupUtils order. It returns
     * the index of the stored group id, or 0 when the id is null, not found, or loading fails.
     */
    private int populateGroupSpinner() {

        final String groupId = FLinkSettings.getGroupId(this.getActivity());

        int selectedPosition = 0;

        try {

            final Spinner groupSpinner = this.aq.id(R.id.groupSpinner).getSpinner();
            // Each call replaces any earlier adapter. Items added after setAdapter still appear,
            // because ArrayAdapter.add notifies the spinner.
            final ArrayAdapter<SpinnerItem> spinnerArrayAdapter = new ArrayAdapter<SpinnerItem>(this.getActivity(), android.R.layout.simple_spinner_item);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            groupSpinner.setAdapter(spinnerArrayAdapter);

            int position = 0;
            for (final GroupDTO group : GroupUtils.getGroups()) {
                spinnerArrayAdapter.add(new SpinnerItem(group.groupId, group.groupDescription));

                // If several groups share the stored id, the last one wins, because later matches
                // overwrite selectedPosition.
                if (groupId != null && groupId.equals(group.groupId)) {
                    selectedPosition = position;
                }
                position++;
            }
        } catch (final Exception e) {
            // On failure the error is logged and the spinner keeps whatever items were added
            // before it.
            Log.e("DataBaseHelper", e.toString(), e);
        }

        return selectedPosition;
    }

    private String populateVehicleList(final ArrayList<SpinnerItem> vehicleitemArrayList) {

        final String vehicleId = FLinkSettings.getVehicleId(this.getActivity());

        String itemvs = "";

        try {
            final List<VehicleDTO> vehicles = VehicleUtils.getVehicles();
            for (final VehicleDTO vehicle : vehicles) {
                vehicleitemArrayList.add(new SpinnerItem(vehicle.vehicleId, vehicle.vehicleDescription));
                if (vehicle.vehicleId.equals(vehicleId)) {
                    itemvs = vehicle.vehicleDescription;
                }
            }

        } catch (final Exception e) {
            Log.e("DataBaseHelper", e.toString(), e);
        }
        return itemvs;
    }

    private void copyVehicleList(final ArrayList<String> vehicledata, final ArrayList<SpinnerItem> vehicleitemArrayList) {
        for (final SpinnerItem vehicleItem : vehicleitemArrayList) {
            vehicledata.add(vehicleItem.name);
        }
    }

    private boolean legalVehicle(final List<String> availableVehicles, final String matchVehicle) {

        if (availableVehicles.size() > 0) {
            if (availableVehicles.contains(matchVehicle)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    private List<String> addLegalVehicles(final List<String> availableVehicles, final Map<String, String> map) {

        if (map != null && map.containsKey("Vehicles")) {

            final String vehicleDts = map.get("Vehicles");
            final StringTokenizer tokens = new StringTokenizer(vehicleDts, ",");
            final int noOfTokens = tokens.countTokens();
            for (int i = 0; i < noOfTokens; i++) {
                availableVehicles.add(tokens.nextToken().trim());
            }
        }
        return availableVehicles;

    }

    /**
     * Same filling pattern as the group spinner, but it takes the spinner id so it serves both the
     * plain and the searchable vehicle spinner. It returns the stored vehicle's index, or 0.
     */
    private int populateVehicleSpinner(final int vehicleSpinnerId) {

        final String vehicleId = FLinkSettings.getVehicleId(this.getActivity());

        int selectedPosition = 0;

        try {
            final Spinner vehicleSpinner = this.aq.id(vehicleSpinnerId).getSpinner();
            final ArrayAdapter<SpinnerItem> spinnerArrayAdapter = new ArrayAdapter<SpinnerItem>(this.getActivity(), android.R.layout.simple_spinner_item);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vehicleSpinner.setAdapter(spinnerArrayAdapter);

            int position = 0;
            for (final VehicleDTO vehicle : VehicleUtils.getVehicles()) {
                spinnerArrayAdapter.add(new SpinnerItem(vehicle.vehicleId, vehicle.vehicleDescription));
                // For example, with vehicles [V1, V2, V3] and stored id V3, the result is 2. With
                // a stored id of null or V9, it is 0.
                if (vehicleId != null && vehicleId.equals(vehicle.vehicleId)) {
                    selectedPosition = position;
                }
                position++;
            }

        } catch (final Exception e) {
            Log.e("DataBaseHelper", e.toString(), e);
        }

        return selectedPosition;
    }

    class VehicleComparator implements Comparator<VehicleDTO> {
        @Override
        public int compare(final VehicleDTO o1,
                           final VehicleDTO o2) {
            if (o1.vehicleDescription.compareTo(o2.vehicleDescription) < 0) {
                return -1;
            } else {
                if (o1.vehicleDescription.compareTo(o2.vehicleDescription) > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Linear search of the plain vehicle spinner's adapter by display name, where the first match
     * wins. For items [A, B, C], "B" gives 1 and "Z" gives 0. 0 is also returned when the adapter
     * is missing, because the resulting exception is caught.
     */
    private int getSelectionVehicleSpinner(final String vehicleDescription) {

        try {

            final SpinnerAdapter vehicleSpinner = this.aq.id(R.id.vehicleSpinner).getSpinner().getAdapter();
            final int vehicleSpinnerCount = vehicleSpinner.getCount();
            for (int i = 0; i < vehicleSpinnerCount; i++) {
                final SpinnerItem item = (SpinnerItem) vehicleSpinner.getItem(i);
                if (item.name.equals(vehicleDescription)) {
                    return i;
                }
            }
        } catch (final Exception e) {
            Log.e("DataBaseHelper", e.toString(), e);
        }
        return 0;

    }

    /**
     * Same name search as for vehicles, over trailer1Spinner only. It returns 0 when nothing
     * matches or the adapter is absent.
     */
    private int getSelectionTrailerSpinner(final String description) {
        try {

            final SpinnerAdapter trailer1Spinner = this.aq.id(R.id.trailer1Spinner).getSpinner().getAdapter();
            final int vehicleSpinnerCount = trailer1Spinner.getCount();
            for (int i = 0; i < vehicleSpinnerCount; i++) {
                final SpinnerItem item = (SpinnerItem) trailer1Spinner.getItem(i);
                if (item.name.equals(description)) {
                    return i;
                }
            }
        } catch (final Exception e) {
            Log.e("DataBaseHelper", e.toString(), e);
        }
        return 0;
    }

    /**
     * Fills the given spinner with all trailers and returns the index of trailerId. The result is
     * 0 when trailerId is null, not found, or loading fails, and the last duplicate match wins.
     */
    private int populateTrailerSpinner(final Spinner trailerSpinner, final String trailerId) {

        int selectedPosition = 0;

        try {

            final ArrayAdapter<SpinnerItem> spinnerArrayAdapter = new ArrayAdapter<SpinnerItem>(this.getActivity(), android.R.layout.simple_spinner_item);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            trailerSpinner.setAdapter(spinnerArrayAdapter);

            int position = 0;
            for (final TrailerDTO trailer : TrailerUtils.getTrailers()) {

                spinnerArrayAdapter.add(new SpinnerItem(trailer.trailerId, trailer.trailerDescription));

                if (trailerId != null && trailerId.equals(trailer.trailerId)) {
                    selectedPosition = position;
                }
                position++;
            }
        } catch (final Exception e) {
            Log.e("DataBaseHelper", e.toString(), e);
        }

        return selectedPosition;

    }

    /**
     * Shows dateId on the date button in the default locale's long date style.
     */
    private void updateDate() {
        final DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.LONG);
        aq.id(R.id.dateButton).text(dateInstance.format(this.dateId.getTime()));

    }

    /**
     * Builds the credentials from the typed user name and password. If no local user exists under
     * that text as a name or as an id, it stores a new user whose id and name are both that text
     * and whose customer number is 0. onCreateDialog's lookups can then find it.
     */
    private LogonDTO createLogonDTO() {

        final LogonDTO logonDTO = new LogonDTO();
        logonDTO.deviceId = FLinkSettings.getDeviceId(this.getActivity());

        final String username = this.aq.id(R.id.usernameEditText).getText().toString().trim();

        final UserDTO userDTO = UserDAO.getUserByName(username);

        if (userDTO == null && UserDAO.getUserByUserId(username) == null) {

            final UserDTO user = new UserDTO();
            user.userId = username;
            user.userName = username;
            user.customerNo = 0L;
            UserDAO.insertOrUpdateUser(user);
        }
        // The typed and trimmed name is sent as the user id, not an id resolved from the local
        // user table.
        logonDTO.userId = username;
        // Trimmed, so leading and trailing spaces in the password are dropped before sending.
        logonDTO.password = this.aq.id(R.id.passwordEditText).getText().toString().trim();
        // Language code only, for example "en" for an English US locale.
        logonDTO.locale = Locale.getDefault().getLanguage();
        logonDTO.versionCode = Utils.getVersionCode(this.getContext());

        return logonDTO;
    }

    /**
     * Collects the logon context selected in the dialog. It re-reads ParametersDTO, so the same
     * flags decide which widgets are read as decided which were shown.
     */
    private DataRequestDTO createDataRequestTDO() {

        final ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(this.getActivity());

        final DataRequestDTO dataRequestDTO = new DataRequestDTO();
        dataRequestDTO.masterDataVersion = parameterDTO.masterDataVersion;
        dataRequestDTO.androidVersionName = Build.VERSION.RELEASE;
        dataRequestDTO.androidVersionNumber = Build.VERSION.SDK_INT;
        dataRequestDTO.customerNo = FLinkSettings.getCustomerNo(this.getActivity());

        // The stored user id is resolved first by id, then by name. The request carries the found
        // user's userName, or the raw stored id when neither lookup matches.
        final String getuserid = FLinkSettings.getUserId(this.getActivity());
        UserDTO userDTOI = UserDAO.getUserByUserId(getuserid);
        if (userDTOI == null) {
            userDTOI = UserDAO.getUserByName(getuserid);
        }

        if (userDTOI == null) {
            dataRequestDTO.userId = FLinkSettings.getUserId(this.getActivity());

        } else {
            dataRequestDTO.userId = userDTOI.userName;

        }

        if (parameterDTO.useGroup) {

            final Object groupObject = this.aq.id(R.id.groupSpinner).getSelectedItem();

            // groupId stays unset when the spinner has no selection, for example when the group
            // list is empty.
            if (groupObject != null) {
                final SpinnerItem group = (SpinnerItem) groupObject;
                dataRequestDTO.groupId = group.id;
            }
        }

        if (parameterDTO.useVehicle) {
            // Plain spinner mode reads vehicleSpinner. Otherwise search mode reads
            // vehicleSpinnerS, and button mode reads the hidden vehicleSpinner that
            // onVehicleSelect updates.
            if(spinnervehicle){
                final Object vehicleObject = this.aq.id(R.id.vehicleSpinner).getSelectedItem();
                if (vehicleObject != null) {
                    final SpinnerItem vehicle = (SpinnerItem) vehicleObject;
                    dataRequestDTO.vehicleId = vehicle.id;
                }
            } else {
                Object vehicleObject = null;
                if (useSearchSpinner) {
                    vehicleObject = this.aq.id(R.id.vehicleSpinnerS).getSelectedItem();
                } else {
                    vehicleObject = this.aq.id(R.id.vehicleSpinner).getSelectedItem();
                }
                if (vehicleObject != null) {
                    final SpinnerItem vehicle = (SpinnerItem) vehicleObject;
                    dataRequestDTO.vehicleId = vehicle.id;
                }
            }
        }

        if (parameterDTO.useTrip) {
            // Sent as typed, without trimming.
            dataRequestDTO.trip = this.aq.id(R.id.tripEditText).getText().toString();
        }

        if (parameterDTO.useDate) {

            // Midnight of the chosen day, or of today if the picker was never used.
            dataRequestDTO.dateId = this.dateId.getTime();
        }

        if (parameterDTO.useVendor) {
            dataRequestDTO.vendorNo = this.aq.id(R.id.vendorEditText).getText().toString();
        }

        if (parameterDTO.useTrailer1) {
            // Validated trailer 1 always comes from trailer1Spinner, whether it is visible or
            // hidden behind the button. Otherwise the raw text field value is sent.
            if (parameterDTO.validateTrailer1) {
                if(spinnertrailer1){
                    final Object trailer1Object = this.aq.id(R.id.trailer1Spinner).getSelectedItem();
                    if (trailer1Object != null) {
                        final SpinnerItem trailer1 = (SpinnerItem) trailer1Object;
                        dataRequestDTO.trailerId1 = trailer1.id;
                    }
                } else {
                    final Object trailer1Object = this.aq.id(R.id.trailer1Spinner).getSelectedItem();
                    if (trailer1Object != null) {
                        final SpinnerItem trailer1 = (SpinnerItem) trailer1Object;
                        dataRequestDTO.trailerId1 = trailer1.id;
                    }
                }
            } else {
                dataRequestDTO.trailerId1 = this.aq.id(R.id.trailer1EditText).getText().toString();
            }
        }

        if (parameterDTO.useTrailer2) {
            if (parameterDTO.validateTrailer2) {
                // The id of the selected trailer 2 entry, left unset when the list is empty.
                final Object trailer2Object = this.aq.id(R.id.trailer2Spinner).getSelectedItem();
                if (trailer2Object != null) {
                    final SpinnerItem trailer2 = (SpinnerItem) trailer2Object;
                    dataRequestDTO.trailerId2 = trailer2.id;
                }
            } else {
                dataRequestDTO.trailerId2 = this.aq.id(R.id.trailer2EditText).getText().toString();
            }
        }
        // Timestamp of when the request is built, that is, when logon is pressed, not when the
        // dialog opened.
        dataRequestDTO.datetime = new Date();
        // Longitude goes into geocode_x and latitude into geocode_y. Both become 0.0 when no
        // location is available.
        final Location location = Utils.getBestLocation(this.getActivity(), true);
        if (location != null) {
            dataRequestDTO.geocode_x = location.getLongitude();
            dataRequestDTO.geocode_y = location.getLatitude();
        } else {
            dataRequestDTO.geocode_x = 0.0;
            dataRequestDTO.geocode_y = 0.0;
        }
        dataRequestDTO.versionCode = Utils.getVersionCode(this.getActivity());
        dataRequestDTO.versionName = Utils.getVersionName(this.getActivity());
        return dataRequestDTO;
    }

    /**
     * Spinner row that pairs the id sent in requests with the name shown to the user. ArrayAdapter
     * renders rows via toString, so the name is displayed, and getSelection* methods match on
     * name.
     */
    private static class SpinnerItem {

        public String id;

        public String name;

        public SpinnerItem(final String id, final String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

}
