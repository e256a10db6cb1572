/*
 * Runs a registration screen with up to two numeric inputs: a whole-number field and a decimal
 * field, each shown only when the activity's additional info defines it. onActivityCreated sets
 * each section's visibility and header and decides whether the soft keyboard opens.
 * restoreRegistrationData fills the fields from the saved registration value, otherwise from a
 * translated default, otherwise from a value stored under a jump id, and installs the input
 * filters. saveRegistrationData parses the fields back into the registration info, or clears the
 * stored numbers when cancelRegistrationData has set the cancel flag. restoreRegistrationData and
 * onActivityCreated reset that flag.
 */
package com.evvidor.flink.fragment.registrations;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DoubleNumberMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.LongNumberMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.utils.DecimalDigitsInputFilter;
import android.text.method.DigitsKeyListener;
import com.evvidor.flink.utils.IntegerInputFilter;
import com.evvidor.flink.utils.SavedElements;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

public class NumbersFragment extends BaseRegistrationFragment {
    private Long _number_max_value;
    private Long _number_min_value;
    /**
     * Raw bound strings from the long-number master data, stored as a side effect while
     * restoreRegistrationData parses them; each is assigned before parsing, so an unparsable bound
     * is still kept here.
     */
    private String _s_number_max_value;
    private String _s_number_min_value;
    /**
     * Set by cancelRegistrationData and cleared by onActivityCreated and restoreRegistrationData;
     * while true, saveRegistrationData nulls the stored numbers instead of reading the fields.
     */
    private boolean isNumbersDataCanceled;
    /**
     * Bound to the inflated view in onCreateView; every field lookup in this fragment goes through
     * it, so it must exist before the lifecycle and registration callbacks below run.
     */
    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reg_numbers, container, false);
        aq = new AQuery(getActivity(), v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A freshly created view starts uncanceled, so a save reads the field values.
        isNumbersDataCanceled = false;

        OctivityAdditionalInfoDTO octivityAI = getOctivityAdditionalInfo();

        // The whole integer section is hidden when the activity defines no long number; the header
        // text is resolved against the trip, stop and order info.
        if (octivityAI.longNumber != null) {
            aq.id(R.id.longNumberLayout).visible();

            if (octivityAI.longNumber.header != null) {
                aq.id(R.id.longNumberHeaderTextView).visible();
                aq.id(R.id.longNumberHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAI.longNumber.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
            } else {
                aq.id(R.id.longNumberHeaderTextView).gone();
            }
        } else {
            aq.id(R.id.longNumberLayout).gone();
        }

        if (octivityAI.doubleNumber != null) {
            aq.id(R.id.doubleNumberLayout).visible();

            if (octivityAI.doubleNumber.header != null) {
                aq.id(R.id.doubleNumberHeaderTextView).visible();
                aq.id(R.id.doubleNumberHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAI.doubleNumber.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
            } else {
                aq.id(R.id.doubleNumberHeaderTextView).gone();
            }
        } else {
            aq.id(R.id.doubleNumberLayout).gone();
        }


        // The decimal field takes precedence for keyboard handling: when both fields are defined,
        // only the decimal field's showSoftKeyboard setting is used and the integer field's is
        // never read.
        if (octivityAI.doubleNumber != null) {
            if (octivityAI.doubleNumber.showSoftKeyboard) {
                EditText vv = aq.id(R.id.doubleNumberEditText).getEditText();
                final EditText et = (EditText) vv;

                // Opening the keyboard is posted so it runs after the focus change is processed,
                // and the activity check skips it if the fragment has been detached by then; the
                // listener reacts to losing focus as well as gaining it.
                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        et.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                    inputMethodManager.showSoftInput(et, 1);
                                }
                            }
                        });
                    }
                });
                // Requesting focus fires the listener above, which is what opens the keyboard on
                // entry.
                et.requestFocus();
            } else {
                // Without showSoftKeyboard, the window's keyboard starts hidden instead.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } else {

            if (octivityAI.longNumber != null) {
                if (octivityAI.longNumber.showSoftKeyboard) {
                    EditText vv = aq.id(R.id.longNumberEditText).getEditText();
                    final EditText et = (EditText) vv;
                    et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            et.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                        inputMethodManager.showSoftInput(et, 1);
                                    }
                                }
                            });
                        }
                    });
                    et.requestFocus();
                } else {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        }
    }

    @Override
    public void cancelRegistrationData() {

        // Recording the cancel means a later save nulls the stored values even if the fields are
        // refilled in between.
        isNumbersDataCanceled = true;

        OctivityAdditionalInfoDTO octivityAI = getOctivityAdditionalInfo();
        RegistrationAdditionalInfoDTO regAI = getRegistrationAdditionalInfo();

        // The field is cleared only when a stored value exists; text typed but never saved stays
        // in the field.
        if (octivityAI.longNumber != null && regAI != null && regAI.longNumber != null) {
            aq.id(R.id.longNumberEditText).text(null);
            regAI.longNumber = null;
        }

        if (octivityAI.doubleNumber != null && regAI != null && regAI.doubleNumber != null) {
            aq.id(R.id.doubleNumberEditText).text(null);
            regAI.doubleNumber = null;
        }
    }

    @Override
    public void restoreRegistrationData() {
        isNumbersDataCanceled = false;
        Long min_value, max_value;
        OctivityAdditionalInfoDTO octivityAI = getOctivityAdditionalInfo();
        RegistrationAdditionalInfoDTO regAI = getRegistrationAdditionalInfo();

        // Field source order: the saved registration value, else the translated default, else
        // empty.
        if (octivityAI.longNumber != null) {
            if (regAI != null && regAI.longNumber != null) {
                aq.id(R.id.longNumberEditText).text(String.valueOf(regAI.longNumber));
            } else if (octivityAI.longNumber.defaultValue != null) {
                String value = getXmlFieldValue(octivityAI.longNumber);
                aq.id(R.id.longNumberEditText).text(value);
            } else {
                aq.id(R.id.longNumberEditText).text(null);
            }

            if (octivityAI.longNumber.hint != null) {
                aq.id(R.id.longNumberEditText).getEditText().setHint(TranslationsDAO.getTranslationSpanned(octivityAI.longNumber.hint));
            }
            // Bounds default to the full long range, so a missing bound leaves that side open.
            min_value = Long.MIN_VALUE;
            max_value = Long.MAX_VALUE;

            // A parse failure is swallowed: if min_value is "abc", max_value is never read and the
            // range stays at the full long range; if min is "5" and max is "abc", the range is 5
            // to Long.MAX_VALUE.
            try {
                if (octivityAI.longNumber.min_value != null) {
                    min_value = Long.valueOf(_s_number_min_value = octivityAI.longNumber.min_value);
                }
                if (octivityAI.longNumber.max_value != null) {
                    max_value = Long.valueOf(_s_number_max_value = octivityAI.longNumber.max_value);
                }
            } catch (Exception ex) {
            }

            EditText et = (EditText) aq.id(R.id.longNumberEditText).getEditText();
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Allows a leading minus sign but no decimal point.
            et.setKeyListener(DigitsKeyListener.getInstance(true, false));

            IntegerInputFilter inputFilterInteger = new IntegerInputFilter(min_value, max_value);
            et.setFilters(new InputFilter[]{inputFilterInteger});
            // The same IntegerInputFilter object serves as both the text filter and the focus
            // listener; a view keeps only one focus listener, so this replaces any listener set
            // earlier on this field.
            et.setOnFocusChangeListener(inputFilterInteger);

            EditText aee = ((EditText) aq.id(R.id.longNumberEditText).getEditText());
            aee.setSelectAllOnFocus(true);

            // Runs after the text has been set, so a jump value only fills a field that is still
            // empty; jumpId must not be null because isEmpty is called on it.
            getJumpValueLong(octivityAI.longNumber.jumpId);

            // Moves the cursor to the end of any prefilled text when the keyboard is meant to
            // open.
            if (octivityAI.longNumber.showSoftKeyboard) {
                EditText vv = (EditText) aq.id(R.id.longNumberEditText).getEditText();
                vv.setSelection(vv.getText().length());
            }
        }

        if (octivityAI.doubleNumber != null) {
            if (regAI != null && regAI.doubleNumber != null) {
                aq.id(R.id.doubleNumberEditText).text(String.valueOf(regAI.doubleNumber));
            } else if (octivityAI.doubleNumber.defaultValue != null) {
                String value = getXmlFieldValue(octivityAI.doubleNumber);
                aq.id(R.id.doubleNumberEditText).text(value);
            } else {
                aq.id(R.id.doubleNumberEditText).text(null);
            }

            if (octivityAI.doubleNumber.hint != null) {
                aq.id(R.id.doubleNumberEditText).getEditText().setHint(TranslationsDAO.getTranslationSpanned(octivityAI.doubleNumber.hint));
            }

            // Allows a sign and a decimal point; the digit limit filter is installed only when
            // decimalNumber is positive, so zero leaves the fractional part unrestricted.
            aq.id(R.id.doubleNumberEditText).getEditText().setKeyListener(DigitsKeyListener.getInstance(true, true));
            if (octivityAI.doubleNumber.decimalNumber > 0) {
                aq.id(R.id.doubleNumberEditText).getEditText().setFilters(new InputFilter[]{
                        new DecimalDigitsInputFilter(octivityAI.doubleNumber.decimalNumber)});
            }

            EditText aee = ((EditText) aq.id(R.id.doubleNumberEditText).getEditText());
            aee.setSelectAllOnFocus(true);

            getJumpValueDouble(octivityAI.doubleNumber.jumpId);

            if (octivityAI.doubleNumber.showSoftKeyboard) {
                EditText vv = (EditText) aq.id(R.id.doubleNumberEditText).getEditText();
                vv.setSelection(vv.getText().length());
            }
        }
    }


    /**
     * Translates the default, replaces it with the getValue_from_Fieldname result when that is
     * non-null, and then normalizes it as a double: "3,5" becomes "3.5" and "7" becomes "7.0".
     * Text that fails to parse is returned with its commas already turned into dots.
     */
    public String getXmlFieldValue(DoubleNumberMasterDataDTO s) {
        String value = TranslationsDAO.getTranslationSpanned(s.defaultValue).toString();
        String r_value = getValue_from_Fieldname(value);
        if (r_value != null) {
            value = r_value;
        }
        try {
            value = value.replace(',', '.');
            value = Double.valueOf(value).toString();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Same lookup as the decimal variant, normalized through Long: "007" becomes "7", while "3.5"
     * fails to parse and is returned unchanged.
     */
    public String getXmlFieldValue(LongNumberMasterDataDTO s) {
        String value = TranslationsDAO.getTranslationSpanned(s.defaultValue).toString();
        String r_value = getValue_from_Fieldname(value);
        if (r_value != null) {
            value = r_value;
        }
        try {
            value = Long.valueOf(value).toString();
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public void saveRegistrationData() {
        // A canceled screen only nulls existing values and never creates registration info.
        if (isNumbersDataCanceled) {
            RegistrationAdditionalInfoDTO regAI = getRegistrationAdditionalInfo();

            if (regAI != null && regAI.longNumber != null) {
                regAI.longNumber = null;
            }

            if (regAI != null && regAI.doubleNumber != null) {
                regAI.doubleNumber = null;
            }
        } else {
            OctivityAdditionalInfoDTO octivityAI = getOctivityAdditionalInfo();
            // Creates the registration info if none exists; only fields the activity defines are
            // touched, and empty or unparsable text stores null rather than the 0 that getLong and
            // getDouble fall back to.
            RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();

            if (octivityAI.longNumber != null) {
                if (isLong()) {
                    additionalInfo.longNumber = getLong();
                } else {
                    additionalInfo.longNumber = null;
                }
            }

            if (octivityAI.doubleNumber != null) {
                if (isDouble()) {
                    additionalInfo.doubleNumber = getDouble();
                } else {
                    additionalInfo.doubleNumber = null;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any open keyboard when the screen is left.
        Utils.hideKeyboard(getActivity());
    }

    /**
     * Returns 0 when the text does not parse, so the caller checks isLong first to tell a real 0
     * from a failure.
     */
    private long getLong() {
        long retVal;
        try {
            retVal = Long.parseLong(aq.id(R.id.longNumberEditText).getText().toString());
        } catch (Exception e) {
            retVal = 0;
        }
        return retVal;
    }

    private boolean isLong() {
        boolean retVal;
        try {
            Long.parseLong(aq.id(R.id.longNumberEditText).getText().toString());
            retVal = true;
        } catch (Exception e) {
            retVal = false;
        }
        return retVal;
    }

    private double getDouble() {
        double retVal;
        try {
            // Commas are read as decimal points, so "12,5" parses to 12.5; this matches isDouble,
            // so both agree on which text is valid.
            retVal = Double.parseDouble(aq.id(R.id.doubleNumberEditText).getText().toString().replaceAll(",", "."));
        } catch (Exception e) {
            retVal = 0;
        }
        return retVal;
    }

    private boolean isDouble() {
        boolean retVal;
        try {
            Double.parseDouble(aq.id(R.id.doubleNumberEditText).getText().toString().replaceAll(",", "."));
            retVal = true;
        } catch (Exception e) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Prefills the integer field from the SavedElements entry under jumpid, leaving it alone when
     * the id is empty, the field already has text, or no entry exists; the stored object must be a
     * Long for the cast to succeed.
     */
    void getJumpValueLong(String jumpid) {

        if (jumpid.isEmpty())
            return;
        if (!aq.id(R.id.longNumberEditText).getEditText().getText().toString().isEmpty())
            return; // do nothing if user already filled something

        SavedElements.SavedElement saved = SavedElements.getInstance().getElement(jumpid);

        if (saved != null) {
            String museId = saved.id;
            long mjump = (long) saved.obj;
            aq.id(R.id.longNumberEditText).text(Long.toString(mjump));
        }
    }

    /**
     * Decimal counterpart of getJumpValueLong with the same skip rules; the stored object must be
     * a Double for the cast to succeed.
     */
    void getJumpValueDouble(String jumpid) {

        if (jumpid.isEmpty())
            return;
        if (!aq.id(R.id.doubleNumberEditText).getEditText().getText().toString().isEmpty())
            return; // do nothing if user already filled something

        SavedElements.SavedElement saved = SavedElements.getInstance().getElement(jumpid);

        if (saved != null) {
            String museId = saved.id;
            double mjump = (double) saved.obj;
            aq.id(R.id.doubleNumberEditText).text(Double.toString(mjump));
        }
    }
}
