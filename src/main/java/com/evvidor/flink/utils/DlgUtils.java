package com.evvidor.flink.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.BaseFlinkException;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.api.dto.ErrorDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.poinewutils.BasePOI;
import com.evvidor.flink.utils.poinewutils.BaseWagonType;
import com.evvidor.flink.utils.poinewutils.NewPOI;
import com.evvidor.flink.utils.poinewutils.POI_LocationType;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * POI and wagon type calls of the server, kept REST-style under the app's server path:
 * GET/POST "POI", GET "POI/Customer/{CustomerId}", GET/PUT/DELETE "POI/{LocusPoiID}",
 * GET "WagonTypes" and GET "LocationTypes". Read results are kept in the static lists below,
 * where the POI screens and tasks pick them up. Every failure is a BaseFlinkException; an
 * "error" object in the answer becomes InvalidAccessTokenApiException (code 90) or
 * MessageApiException.
 */
public class DlgUtils {

    private static final String TAG = "DlgUtils";
    private static final String METHOD_EXCEPTION = "'%s' failed.";

    private static final String POI = "POI";
    private static final String POI_CUSTOMER = "POI/Customer/";
    private static final String WAGON_TYPES = "WagonTypes";
    private static final String LOCATION_TYPES = "LocationTypes";

    public static List<BasePOI> arrayBasePOI = new ArrayList<BasePOI>();
    public static List<BaseWagonType> arrayWagonTypes = new ArrayList<BaseWagonType>();
    public static List<POI_LocationType> arrayLocationTypes = new ArrayList<POI_LocationType>();

    /**
     * Loads the POI location types with their unloading methods and wagon types.
     */
    public static void Build_Masterdata_POI() throws BaseFlinkException {
        arrayLocationTypes = readList("Build_Masterdata_POI", LOCATION_TYPES, POI_LocationType.TYPE_TOKEN_LIST);
    }

    public static void Build_Wagontypes() throws BaseFlinkException {
        arrayWagonTypes = readList("Build_Wagontypes", WAGON_TYPES, BaseWagonType.TYPE_TOKEN_LIST);
    }

    /**
     * Loads all POIs.
     */
    public static void GET_POI() throws BaseFlinkException {
        arrayBasePOI = new ArrayList<BasePOI>();
        arrayBasePOI = readList("GET_POI", POI, BasePOI.TYPE_TOKEN_LIST);
    }

    /**
     * Loads the one POI with the given LocusPoiID.
     */
    public static void GET_POI(String locusPoiId) throws BaseFlinkException {
        arrayBasePOI = new ArrayList<BasePOI>();
        String response = execute("GET_POI", new HttpGet(url(POI + "/" + Uri.encode(locusPoiId))), null);
        BasePOI basePOI = ApiConstants.GSON.fromJson(response, BasePOI.TYPE_TOKEN);
        if (basePOI != null) {
            arrayBasePOI.add(basePOI);
        }
    }

    /**
     * Loads the POIs of one customer; the list is emptied first, so a failure leaves it empty.
     */
    public static void GET_POI_CustomerId(String customerId) throws BaseFlinkException {
        arrayBasePOI = new ArrayList<BasePOI>();
        arrayBasePOI = readList("GET_POI_CustomerId", POI_CUSTOMER + Uri.encode(customerId), BasePOI.TYPE_TOKEN_LIST);
    }

    /**
     * Checks that the POI service answers: loads all POIs and logs how many there are.
     */
    public static void TEST_POI() throws BaseFlinkException {
        GET_POI();
        Log.d(TAG, "TEST_POI: " + arrayBasePOI.size() + " POI");
    }

    public static void Insert_POI_raw(NewPOI newPOI) throws BaseFlinkException {
        execute("Insert_POI_raw", new HttpPost(url(POI)), newPOI);
    }

    public static void Update_POI(BasePOI basePOI) throws BaseFlinkException {
        execute("Update_POI", new HttpPut(url(POI + "/" + Uri.encode(basePOI.getLocusPoiID()))), basePOI);
    }

    public static void Delete_POI_raw(BasePOI basePOI) throws BaseFlinkException {
        execute("Delete_POI_raw", new HttpDelete(url(POI + "/" + Uri.encode(basePOI.getLocusPoiID()))), null);
    }

    private static <T> List<T> readList(String methodName, String endpoint, Type listType) throws BaseFlinkException {
        String response = execute(methodName, new HttpGet(url(endpoint)), null);
        List<T> list = ApiConstants.GSON.fromJson(response, listType);
        return list != null ? list : new ArrayList<T>();
    }

    private static String url(String endpoint) {
        return String.format(LinkItAllServer.getBasicPath(FlinkApplication.getInstance()), ApiConstants.path.SERVER_HOST_NAME, endpoint);
    }

    /**
     * Sends the request (with body as JSON, if given) and returns the answer text.
     */
    private static String execute(String methodName, HttpRequestBase request, Object body) throws BaseFlinkException {
        try {
            Context context = FlinkApplication.getInstance();

            BasicHttpParams httpParameters = new BasicHttpParams();
            ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
            if (parameters != null) {
                HttpConnectionParams.setSoTimeout(httpParameters, parameters.receive_data_timeout);
                HttpConnectionParams.setConnectionTimeout(httpParameters, parameters.connection_timeout);
            }

            String accessToken = FLinkSettings.getAccessToken(context);
            if (accessToken != null && !accessToken.equals("")) {
                request.addHeader("ACCESSTOKEN", accessToken);
            }
            if (body != null) {
                request.addHeader("Content-Type", "application/json;charset=UTF-8");
                ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(ApiConstants.GSON.toJson(body), "UTF-8"));
            }

            HttpResponse response = new HttpClientWithGZip(httpParameters, 0, false).execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK && status != HttpStatus.SC_CREATED) {
                throw new HttpResponseException(status, status + " " + response.getStatusLine().getReasonPhrase());
            }
            String text = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
            checkForErrorMessage(text);
            return text;
        } catch (BaseFlinkException e) {
            throw e;
        } catch (Throwable e) {
            throw new BaseFlinkException(String.format(METHOD_EXCEPTION, methodName), e);
        }
    }

    private static void checkForErrorMessage(String response) throws BaseFlinkException {
        if (!response.trim().startsWith("{")) {
            return;
        }
        ErrorDTO wrapper = ApiConstants.GSON.fromJson(response, ErrorDTO.class);
        if (wrapper != null && wrapper.apiException != null) {
            if (wrapper.apiException.getCode() == 90)
                throw new InvalidAccessTokenApiException(wrapper.apiException);
            else
                throw new MessageApiException(wrapper.apiException);
        }
    }
}
