/*
 * Edits the textDataUpdate text of a registration, driven by the activity's textDataUpdate
 * configuration. onActivityCreated sets up the header, input type, length limit and keyboard
 * behaviour. restoreRegistrationData shows saved text or the configured default.
 * saveRegistrationData stores the field text unless cancelRegistrationData has set
 * isTextDataCanceled first. The getOrCreateRegistrationAdditionalInfo override ensures that
 * textDataUpdate is non-null on any info it returns.
 */
package com.evvidor.flink.fragment.registrations;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

public class TextDataUpdateFragment extends BaseRegistrationFragment {

    private AQuery aq;
    private boolean isTextDataCanceled;
    private int _inputType;
    private String _s_inputType;
    private static final int maxLen = 200;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reg_textupdate, container, false);
        aq = new AQuery(getActivity(), v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isTextDataCanceled = false;

        final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        if (octivityAdditionalInfo.textDataUpdate.header != null) {
            // The 200-character limit is applied only when a header is configured.
            Utils.setMaxLengthInputFilter(aq.id(R.id.textDataEditText).getEditText(), maxLen);

            aq.id(R.id.textDataHeaderTextView).visible();
            aq.id(R.id.textDataHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.textDataUpdate.header, getTripAdditionalInfo(),
                    getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.textDataHeaderTextView).gone();
        }

        final EditText et = aq.id(R.id.textDataEditText).getEditText();

        // A non-positive number becomes 131073, and a null or non-numeric inputtype becomes 1. For
        // example, "-3" gives 131073 and "" gives 1.
        try {
            _s_inputType = octivityAdditionalInfo.textDataUpdate.inputtype;
            _inputType = Integer.parseInt(_s_inputType);
            if (_inputType <= 0) _inputType = 131073;


        } catch (Exception e) {

            _inputType = 1;
        }
        et.setInputType(_inputType);

        // Only the low four bits decide the branch. For example, 131073 & 0xf is 1, so the default
        // input type lands here.
        if ((_inputType & 0xf) == 1)
        {
            // An unparsable maxValue leaves the limit at Integer.MAX_VALUE. With "20", input stops
            // at 20 characters.
            Integer _loa_maxLength = 2147483647;  // Integer.MAX_VALUE;

            try {

                _loa_maxLength = Integer.parseInt(octivityAdditionalInfo.textDataUpdate.maxValue);
            } catch (Exception ignored) {}
            // setFilters replaces every filter already on the field with this single one.
            aq.id(R.id.textDataEditText).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(_loa_maxLength)});
        }

        // Same handling when the low bits equal 2. Other values keep the filters that were set
        // earlier.
        if ((_inputType & 0xf) == 2)
        {
            Integer _loa_maxLength = Integer.MAX_VALUE;

            try {
                _loa_maxLength = Integer.parseInt(octivityAdditionalInfo.textDataUpdate.maxValue);
            } catch (Exception ignored) {}
            aq.id(R.id.textDataEditText).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(_loa_maxLength)});
        }

        if (octivityAdditionalInfo.textDataUpdate.showSoftKeyboard) {
            // The post defers the keyboard request until focus handling has finished. The null
            // check skips it once the fragment is no longer attached.
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    et.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                }
            });
            // Requesting focus fires the listener just installed, so the keyboard appears on first
            // display.
            et.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void cancelRegistrationData() {
        // The flag turns the next save into a delete. The field and the stored value are cleared
        // only when a registration info already exists.
        isTextDataCanceled = true;

        final RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo();
        if (registrationAdditionalInfo != null) {
            aq.id(R.id.textDataEditText).text(null);
            registrationAdditionalInfo.textDataUpdate = null;
        }
    }

    @Override
    public void restoreRegistrationData() {
        isTextDataCanceled = false;

        final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        // Saved text wins; with nothing saved, the configured default value is shown.
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo();
        // This reads the info without creating it, so restoring never creates a registration info.
        // When nothing is saved, the field is emptied before the default is applied.
        if (registrationAdditionalInfo == null || registrationAdditionalInfo.textDataUpdate == null) {
            aq.id(R.id.textDataEditText).text(null);
        }

        if (registrationAdditionalInfo != null && registrationAdditionalInfo.textDataUpdate != null) {
            aq.id(R.id.textDataEditText).text(registrationAdditionalInfo.textDataUpdate);
        } else if (octivityAdditionalInfo.textDataUpdate.defaultValue != null) {
            aq.id(R.id.textDataEditText).text(octivityAdditionalInfo.textDataUpdate.defaultValue);
        }

        if (octivityAdditionalInfo.textDataUpdate.showSoftKeyboard) {
            EditText editText = aq.id(R.id.textDataEditText).getEditText();
            // Puts the cursor after the restored text.
            editText.setSelection(editText.getText().length());
        }

        if (octivityAdditionalInfo.textDataUpdate.hint != null) {
            aq.id(R.id.textDataEditText).getEditText().setHint(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.textDataUpdate.hint));
        }
    }

    /**
     * Any info returned here carries an empty string instead of a null textDataUpdate.
     * saveRegistrationData then overwrites that value with the field text.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        final RegistrationAdditionalInfoDTO registrationAdditionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfo.textDataUpdate == null) {
            registrationAdditionalInfo.textDataUpdate = "";
        }
        return registrationAdditionalInfo;
    }

    @Override
    public void saveRegistrationData() {
        // After a cancel, the stored value is nulled. Otherwise the field text is written, and an
        // empty field stores an empty string.
        if (isTextDataCanceled) {
            final RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo();
            if (registrationAdditionalInfo !=  null && registrationAdditionalInfo.textDataUpdate != null) {
                registrationAdditionalInfo.textDataUpdate = null;
            }
        } else {
            getOrCreateRegistrationAdditionalInfo().textDataUpdate = aq.id(R.id.textDataEditText).getText().toString();
            Log.d("textDataUpdate", "save: " + getOrCreateRegistrationAdditionalInfo().textDataUpdate);
        }
    }
}
