/*
 * Edits one zero-control registration and hands it back to the fragment that started it. Either
 * start method stores the row index in the static _index. It then packs master data, optional
 * trip, stop and order row ids and order-line extras into an intent, and starts this activity for
 * a result. clickDone saves through the inherited save method; on success it returns the index,
 * the additional-info list as JSON and the request row id with RESULT_OK, then closes. Discard
 * closes without a result, so the caller gets RESULT_CANCELED.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.google.gson.reflect.TypeToken;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegContentDTO;
import com.evvidor.flink.fragment.registrations.registrationcontrol.RegistrationControlFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.registration.ZeroControlRegistrationFragment;
import com.evvidor.flink.translations.GeneralTranslations;

import java.lang.reflect.Type;
import java.util.List;

public class ZeroControlRegistrationRegistrationActivity extends RegistrationActivity {
    /**
     * Keys for the extras in both the result and the start intent; the OL_ keys are written as
     * literals in the start methods.
     */
    private static final String ZEROCONTROLREGISTRATION_INDEX = "ZEROCONTROLREGISTRATION_INDEX";
    private static final String ZEROCONTROLREGISTRATION_REQUESTROWID = "ZEROCONTROLREGISTRATION_REQUESTROWID";
    private static final String ZEROCONTROLREGISTRATION_CONTENT_REG = "ZEROCONTROLREGISTRATION_CONTENT_REG";

    private static final String TRIP_ROW_ID = "TRIP_ROW_ID";
    private static final String STOP_ROW_ID = "STOP_ROW_ID";
    private static final String ORDER_ROW_ID = "ORDER_ROW_ID";
    private static final String OCTIVITY_MASTERDATA_ROW_ID = "OCTIVITY_MASTERDATA_ROW_ID";
    private static final String OCTIVITY_LEVEL_MASTERDATA = "OCTIVITY_LEVEL_MASTERDATA";

    private static final String TAG = "ZeroCRegActivity";

    private ZeroControlRegistrationRegContentDTO contentReg;
    /**
     * Static, so all instances share it. The last start call sets it, and clickDone returns
     * whatever value it holds when it runs.
     */
    static int _index;
    private AQuery aq = new AQuery(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_ignoreUnBlockLock = true;

        Button button = findViewById(R.id.btn_done);
        // The done button is relabelled with the next translation, since this screen returns to
        // its caller.
        button.setText(GeneralTranslations.next(this.getApplicationContext()));

        Log.d("RegistrationActivity", "zc onCreate");
    }

    @Override
    public void clickDone(View view) {
        // now and diff time the whole click handler in milliseconds for the debug log.
        long now = System.currentTimeMillis();
        // Only a true result from the inherited save produces a result intent and closes the
        // screen.
        boolean result = publicsaveRegistrationRequest(true);
        if (result) {
            Intent data = new Intent();

            RegistrationRequestTDO regReq = getRegistrationRequest();

            data.putExtra(ZEROCONTROLREGISTRATION_INDEX, ZeroControlRegistrationRegistrationActivity._index);

            // An anonymous TypeToken subclass keeps the generic
            // List<RegistrationAdditionalInfoDTO> type at runtime, so Gson serialises the elements
            // as that DTO type.
            Type listRegAddInfoBooleanType = new TypeToken<List<RegistrationAdditionalInfoDTO>>() {
            }.getType();
            data.putExtra(ZEROCONTROLREGISTRATION_CONTENT_REG, ApiConstants.GSON.toJson(regReq.additionalInfoList, listRegAddInfoBooleanType));

            // Returns the saved request's row id, so the caller can find the stored request.
            data.putExtra(ZEROCONTROLREGISTRATION_REQUESTROWID, regReq.rowId);

            setResult(RESULT_OK, data);
            finish();
        } else {
            // After a failed save, the gateway's last-click time is reset to zero before logging,
            // and the screen stays open.
            singleClickGateway.mLastClickTime = 0L;
            Log.d("RegistrationActivity", "zc oneClick: false");
        }
        long diff = System.currentTimeMillis() - now;
        Log.d("ZCREG", "cld: " + String.valueOf(diff));
    }

    @Override
    public void clickDiscard(View view) {
        Log.d("RegistrationActivity", "zc clickDiscard");
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d("RegistrationActivity", "zc onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The result arrives in the given fragment's onActivityResult under requestNumber, because the
     * fragment starts the activity.
     */
    public static void startFromZeroControlRegistrationActivity(final ZeroControlRegistrationFragment fragment, int requestNumber, int index
            , RegistrationActivity registrationActivity, OctivityMasterDataDTO mdDto, OctivityLevelMasterDataDTO levelMdDto
            , Context activityContext, long tripRowId, long stopRowId, long orderRowId, String orderLineId, String orderId) {
        // The index is kept statically rather than put in the intent; clickDone reads it back.
        ZeroControlRegistrationRegistrationActivity._index = index;
        long registrationRequestTDORowid = registrationActivity.getRegistrationRequestRowId();
        Intent intent = new Intent(fragment.getActivity(), ZeroControlRegistrationRegistrationActivity.class);
        intent.putExtra(OCTIVITY_MASTERDATA_ROW_ID, mdDto.rowId);
        intent.putExtra(OCTIVITY_LEVEL_MASTERDATA, ApiConstants.GSON.toJson(levelMdDto));
        // -1 means no id, so the extra is left out and the extra is absent from the intent rather
        // than set to -1.
        if (tripRowId != -1) {
            intent.putExtra(TRIP_ROW_ID, tripRowId);
        }
        if (stopRowId != -1) {
            intent.putExtra(STOP_ROW_ID, stopRowId);
        }
        if (orderRowId != -1) {
            intent.putExtra(ORDER_ROW_ID, orderRowId);
        }
        intent.putExtra("OL_TAB", "1");
        // The parent row id is the current request row id of the calling registration activity.
        intent.putExtra("OL_PARENT", registrationRequestTDORowid);
        intent.putExtra("OL_ORDERLINEID", orderLineId);
        intent.putExtra("OL_ORDERID", orderId);
        fragment.startActivityForResult(intent, requestNumber);
    }

    /**
     * Builds the same intent as startFromZeroControlRegistrationActivity but starts it from a
     * RegistrationControlFragment, so the result goes back to that fragment.
     */
    public static void startFromRegistrationControlActivity(final RegistrationControlFragment fragment, int requestNumber, int index
            , RegistrationActivity registrationActivity, OctivityMasterDataDTO mdDto, OctivityLevelMasterDataDTO levelMdDto
            , Context activityContext, long tripRowId, long stopRowId, long orderRowId, String orderLineId, String orderId) {
        ZeroControlRegistrationRegistrationActivity._index = index;
        long registrationRequestTDORowid = registrationActivity.getRegistrationRequestRowId();
        Intent intent = new Intent(fragment.getActivity(), ZeroControlRegistrationRegistrationActivity.class);
        intent.putExtra(OCTIVITY_MASTERDATA_ROW_ID, mdDto.rowId);
        intent.putExtra(OCTIVITY_LEVEL_MASTERDATA, ApiConstants.GSON.toJson(levelMdDto));
        if (tripRowId != -1) {
            intent.putExtra(TRIP_ROW_ID, tripRowId);
        }
        if (stopRowId != -1) {
            intent.putExtra(STOP_ROW_ID, stopRowId);
        }
        if (orderRowId != -1) {
            intent.putExtra(ORDER_ROW_ID, orderRowId);
        }
        intent.putExtra("OL_TAB", "1");
        intent.putExtra("OL_PARENT", registrationRequestTDORowid);
        intent.putExtra("OL_ORDERLINEID", orderLineId);
        intent.putExtra("OL_ORDERID", orderId);
        fragment.startActivityForResult(intent, requestNumber);
    }
}
