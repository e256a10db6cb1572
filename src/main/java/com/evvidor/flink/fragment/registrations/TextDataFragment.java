/*
 * Edits one free-text value of a registration, configured by the textData block of the activity's
 * additional info. onActivityCreated sets up the header, the optional not-present checkbox, the
 * input type, the length limit and the soft keyboard. restoreRegistrationData fills the field from
 * saved text, the configured default or a saved jump element. saveRegistrationData writes the
 * field back to textData unless cancelRegistrationData has set isTextDataCanceled in between.
 * clickCheckBox stores the checkbox state separately, in textdataReg.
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
import com.evvidor.flink.api.dto.store.TextDataRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.SavedElements;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

public class TextDataFragment extends BaseRegistrationFragment {

    private AQuery aq;
    private boolean isTextDataCanceled;
    private int _inputType;
    private String _s_inputType;
    private static final int maxLen = 200;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reg_text, container, false);
        aq = new AQuery(getActivity(), v);
        return  v;

    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new view starts uncancelled. Besides this line, only cancelRegistrationData sets the
        // flag and only restoreRegistrationData clears it.
        isTextDataCanceled = false;

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        if (octivityAdditionalInfo.textData.header != null) {
            // The 200-character limit is applied only when a header is configured.
            Utils.setMaxLengthInputFilter(aq.id(R.id.textDataEditText).getEditText(), maxLen);
            aq.id(R.id.textDataHeaderTextView).visible();
            aq.id(R.id.textDataHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.textData.header, getTripAdditionalInfo(),
                    getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.textDataHeaderTextView).gone();
        }

        if (octivityAdditionalInfo.textData.useNotPresent) {
            // When the not-present checkbox is used, the edit box's layout height drops to
            // WRAP_CONTENT.
            aq.id(R.id.textDataEditText).getEditText().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            aq.id(R.id.checkBox).visible();

            aq.id(R.id.checkBox).text(RegistrationTranslations.SignatureTabTranslations.notPresent());
            // AQuery looks up and invokes clickCheckBox by this name through reflection, so
            // renaming that method breaks the checkbox without a compile error.
            aq.id(R.id.checkBox).clicked(this, "clickCheckBox");
        }


        EditText et = aq.id(R.id.textDataEditText).getEditText();

        // A non-positive number falls back to 131073, while a null or non-numeric inputtype makes
        // parseInt throw and falls back to 1. For example, "0" gives 131073 and "abc" gives 1.
        try {
            _s_inputType = octivityAdditionalInfo.textData.inputtype;
            _inputType = Integer.parseInt(_s_inputType);
            if (_inputType <= 0) _inputType = 131073;
        } catch (Exception e) {

            _inputType = 1;
        }

        et.setInputType(_inputType);


        // Only the low four bits are compared, so the higher bits do not matter. For example,
        // 131073 & 0xf is 1, so the default input type takes this branch.
        if ((_inputType & 0xf) == 1)
        {
            // With no parsable maxValue the limit stays at Integer.MAX_VALUE. With maxValue "50",
            // input stops at 50 characters.
            Integer _loa_maxLength = 2147483647;  // Integer.MAX_VALUE;
            try {

               _loa_maxLength = Integer.parseInt(octivityAdditionalInfo.textData.maxValue);
            } catch (Exception ignored) {}
                // setFilters replaces the EditText's whole filter array rather than adding to it.
                aq.id(R.id.textDataEditText).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(_loa_maxLength)});
        }

        // Same handling when the low bits equal 2. Any other value leaves the filters that were
        // set earlier in place.
        if ((_inputType & 0xf) == 2)
        {
            Integer _loa_maxLength = Integer.MAX_VALUE;

            try {
                _loa_maxLength = Integer.parseInt(octivityAdditionalInfo.textData.maxValue);
            } catch (Exception ignored) {}
            aq.id(R.id.textDataEditText).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(_loa_maxLength)});
        }

        if (octivityAdditionalInfo.textData.showSoftKeyboard) {
            // The keyboard request is posted to the view's queue, so it runs after the focus
            // change has been handled. The activity check skips it if the fragment is no longer
            // attached by then.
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
            // Requesting focus after the listener is installed fires the listener, so the keyboard
            // appears on first display.
            et.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard whenever the tab goes out of the foreground.
        Utils.hideKeyboard(getActivity());
    }


    @Override
    public void cancelRegistrationData() {
        // The flag makes the next saveRegistrationData drop the text instead of writing the field.
        // The field and the stored text are cleared only if a registration info already exists.
        isTextDataCanceled = true;
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo();
        if (registrationAdditionalInfo != null) {
            aq.id(R.id.textDataEditText).text(null);
            registrationAdditionalInfo.textData = null;
        }
    }

    @Override
    public void restoreRegistrationData() {
        isTextDataCanceled = false;

        // PARAMS
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        // Saved text takes priority over the default value. The default branch runs when no
        // text has been saved.
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        // Clearing first stops text from an earlier restore from surviving when there is neither
        // saved nor default text.
        if (registrationAdditionalInfo == null || registrationAdditionalInfo.textData == null) {
            aq.id(R.id.textDataEditText).text(null);
        }

        if (registrationAdditionalInfo != null && registrationAdditionalInfo.textData != null) {
            aq.id(R.id.textDataEditText).text(registrationAdditionalInfo.textData);
        } else if (octivityAdditionalInfo.textData.defaultValue != null) {
            aq.id(R.id.textDataEditText).text(octivityAdditionalInfo.textData.defaultValue);
        }

        // This runs after the saved and default text have been applied, so a jump value only fills
        // a field that is still empty.
        getJumpValue(octivityAdditionalInfo.textData.jumpId);

        if (octivityAdditionalInfo.textData.showSoftKeyboard) {
            EditText editText = aq.id(R.id.textDataEditText).getEditText();
            // Moves the cursor to the end of the restored text.
            editText.setSelection(editText.getText().length());
        }

        if (octivityAdditionalInfo.textData.hint != null) {
            aq.id(R.id.textDataEditText).getEditText().setHint(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.textData.hint));
        }

        // The checkbox is set only when a choice was recorded; otherwise it keeps whatever state
        // it already shows.
        if ( registrationAdditionalInfo != null && registrationAdditionalInfo.textdataReg != null) {
            aq.id(R.id.checkBox).getCheckBox().setChecked(registrationAdditionalInfo.textdataReg.signature_not_present);
        }
        Log.d("TEXTDATA", "R2: " + aq.id(R.id.textDataEditText).getText().toString());
    }

    @Override
    public void saveRegistrationData() {
        // A cancelled tab nulls textData. Otherwise the current field text is stored, and an empty
        // field stores an empty string rather than null.
        if (isTextDataCanceled) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo();
            if (registrationAdditionalInfo !=  null && registrationAdditionalInfo.textData != null) {
                registrationAdditionalInfo.textData = null;
            }
        } else {
            getOrCreateRegistrationAdditionalInfo().textData = aq.id(R.id.textDataEditText).getText().toString();
            Log.d("TEXTDATA", "save: " + getOrCreateRegistrationAdditionalInfo().textData);
        }
    }

    public void clickCheckBox(View view) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        // Each click replaces textdataReg with a new DTO that holds only the current checked
        // state.
        registrationAdditionalInfo.textdataReg = new TextDataRegDTO();
        registrationAdditionalInfo.textdataReg.signature_not_present = aq.id(R.id.checkBox).isChecked();

    }

    // Fills an empty text field with the value saved under the given jump id
    void getJumpValue(String _s_jumpId) {
        // Does nothing when there is no jump id or when the field already holds text.
        if (_s_jumpId == null || _s_jumpId.isEmpty())
            return;

        if(!aq.id(R.id.textDataEditText).getEditText().getText().toString().isEmpty()) {
            return;
        }

        SavedElements.SavedElement lo_se = SavedElements.getInstance().getElement(_s_jumpId);

        if(lo_se != null) {
            String type = lo_se.id;
            // The saved object must be a String, or this cast throws ClassCastException.
            String value = (String) lo_se.obj;

            aq.id(R.id.textDataEditText).text(value);
        }
    }

}
