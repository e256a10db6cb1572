/*
 * Lets the user find the characters a barcode scanner adds after a code. The user types the code
 * on the keyboard in one field and enters it with the scanner, or with a ZXing camera scan, in the
 * other. Whatever the scanner field holds beyond the typed length is shown as the detected suffix.
 * The shown value starts as the stored suffix and is written back to settings only in clickDone.
 */
package com.evvidor.flink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegisterSuffixTranslations;

public class RegisterSuffixActivity extends BaseActivity {
    private AQuery aq = new AQuery(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_suffix);
        aq.id(R.id.suffixDetected).text(FLinkSettings.getScannerSuffix(this));
        EditText t1 = (EditText) findViewById(R.id.suffixKeyboard);
        t1.setHint(RegisterSuffixTranslations.hintSuffixKeyboard(this));
        // One watcher serves both input fields, so editing either one recomputes the detected
        // suffix. Only onTextChanged acts, and by then the field already holds the new text.
        TextWatcher suffixUpdater = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSuffix();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        t1.addTextChangedListener(suffixUpdater);
        EditText t2 = (EditText) findViewById(R.id.suffixScanner);
        t2.setHint(RegisterSuffixTranslations.hintSuffixScanner(this));
        t2.addTextChangedListener(suffixUpdater);
        aq.id(R.id.btn_scan).text(RegisterSuffixTranslations.buttonScan(this));
    }

    public void clickDone(View view) {
        // The stored suffix changes only here; leaving the screen any other way keeps the old
        // setting.
        FLinkSettings.setScannerSuffix(this, aq.id(R.id.suffixDetected).getText().toString());
        finish();
    }

    public void clickScan(View view) {
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult gives null for results that are not from the ZXing scan, so only a
        // scan's contents replace the scanner field before the suffix is recomputed.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // handle scan result
            String content = result.getContents();
            aq.id(R.id.suffixScanner).text(content);
            updateSuffix();
        }
    }

    private void updateSuffix() {
        // Takes whatever the scanner text holds past the length of the typed text: typed "1234"
        // and scanned "1234#" give "#". When the scanner text is shorter, the detected suffix
        // keeps its previous value.
        if (aq.id(R.id.suffixKeyboard).getText().length() <= aq.id(R.id.suffixScanner).getText().length()) {
            String suffix = aq.id(R.id.suffixScanner).getText().toString().substring(aq.id(R.id.suffixKeyboard).getText().length());
            aq.id(R.id.suffixDetected).text(suffix);
        }
    }


}
