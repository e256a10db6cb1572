/*
 * Reads a saved checklist of scanned order lines and uses it to decide whether one trip is
 * activated or all trips are deactivated. LiaModtageScan starts a background JSON load and, when
 * it finishes, calls LoadLiaData. LoadLiaData reads the stored data string and splits it into one
 * TripIdent record followed by DataSave records. It then activates the named trip only if every
 * order line on that trip has a matching record. The shared delimiters below define the text
 * format that both nested classes write and parse.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataLoadDTO;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.JsonLoadProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

public class ModtageScan
{

    /**
     * Separates records in the saved data string, while _delimiterItem separates fields inside one
     * record, so no field value may contain either character.
     */
    public static String _delimiter = "¤";
    public static String _delimiterItem = ",";

    /**
     * One checklist entry; orderlines_included_in_checklist matches _string1 against an order id
     * and _string2 against an order line id.
     */
    public static class DataSave
	{
        public String _sendtolia;
		public String _string1;
		public String _string2;
		public String _picklist_keyid;
		public String _picklist_value;
		public DataSave()
		{
			_sendtolia = "0";
			_string1 = "";
			_string2 = "";
			_picklist_keyid = "";
			_picklist_value = "";
		}
		public DataSave(String string1, String string2, String sendtolia)
		{
			_sendtolia = sendtolia;
			_string1 = string1;
			_string2 = string2;
			_picklist_keyid = "";
			_picklist_value = "";
		}
		/**
		 * Only _string1 and _string2 are compared, so entries that differ just in _sendtolia or
		 * the picklist fields count as equal.
		 */
		public boolean equals(DataSave obj)
		{
			boolean result = false;
			if (_string1.equals(obj._string1))
			{
				if(_string2.equals(obj._string2))
					result = true;
			}
			return result;
		}
		/**
		 * Defaults with _string1 "O1" and _string2 "L1" give "0,O1,L1,," with two trailing empty
		 * picklist fields.
		 */
		public String toData()
		{
			String result = _sendtolia + _delimiterItem + _string1 + _delimiterItem + _string2 + _delimiterItem + _picklist_keyid + _delimiterItem + _picklist_value;
			return result;
		}
		/**
		 * StringTokenizer drops empty fields, so "0,O1,L1,," yields only three tokens and the
		 * picklist values stay "". An empty field in the middle shifts later values one place
		 * left.
		 */
		public void fromData(String data)
		{
			try
			{
				StringTokenizer tokenizer = new StringTokenizer(data, _delimiterItem);
			    if(tokenizer.hasMoreTokens())
			    {
			        String sendtolia = tokenizer.nextToken();
			        // With fewer than three tokens, nextToken throws, the catch swallows it, and
			        // every field keeps its earlier value because assignment happens only after
			        // all reads succeed.
			        String string1 = tokenizer.nextToken();
			        String string2 = tokenizer.nextToken();
					String picklist_keyid = "";
					String picklist_value = "";
					if(tokenizer.hasMoreTokens()) picklist_keyid = tokenizer.nextToken();
					if(tokenizer.hasMoreTokens()) picklist_value = tokenizer.nextToken();
			        _sendtolia = sendtolia;
			        _string1 = string1;
			        _string2 = string2;
					_picklist_keyid = picklist_keyid;
					_picklist_value = picklist_value;
			    }
			}
			catch(Exception ex )	{	}
		}
    }
    /**
     * The first record of the saved data: a trip id, a date and an activation flag, where only "1"
     * leads to a trip check.
     */
    public static class TripIdent
    {
        public String _tripid;
        public String _date;
        public String _aktivated;
        public TripIdent()
        {
            _tripid = "";
            _date = "";
            _aktivated = "";
        }
        public TripIdent(String tripid, String date, String aktivated)
        {
            _tripid = tripid;
            _date = date;
            _aktivated = aktivated;
        }
        /**
         * Each missing token leaves its field as "", so a short or empty string still resets all
         * three fields.
         */
        public void fromData(String data)
        {
            try {
                StringTokenizer tokenizer = new StringTokenizer(data, _delimiterItem);
                String tripid = "";
                String date = "";
                String aktivated = "";
                if (tokenizer.hasMoreTokens()) tripid = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) date = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) aktivated = tokenizer.nextToken();
                _tripid = tripid;
                _date = date;
                _aktivated = aktivated;
            }catch(Exception ex )	{	}
        }
        public String toData()
        {
            String result = _tripid + _delimiterItem + _date + _delimiterItem + _aktivated;
            return result;
        }
    }

    /**
     * Reads the JSON stored under TRIP_PARTIAL_LOAD_JSON and activates or deactivates trips from
     * it. If any step throws, the catch skips everything after that step, including the clearing
     * and the broadcast.
     */
    public static void LoadLiaData(Context ctx)
    {
        try
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            String tripPartialLoadJson = sp.getString("TRIP_PARTIAL_LOAD_JSON", "");
            DataSaveDTO dataSave = ApiConstants.GSON.fromJson(tripPartialLoadJson, DataSaveDTO.class);
            // For "T1,d,1¤0,O1,L1,,¤0,O1,L2,," the first token becomes the TripIdent and the two
            // others become DataSave entries.
            StringTokenizer tokenizer = new StringTokenizer(dataSave.data, _delimiter);
            String liaDataString = "";
            List<DataSave> liaDataList = new ArrayList<DataSave>();
            boolean first = true;
            while(tokenizer.hasMoreTokens())
            {
                if(first)
                {
                    liaDataString = tokenizer.nextToken();
                    first = false;
                }
                else
                {
                    String dataItem = tokenizer.nextToken();
                    DataSave dataSaveItem = new DataSave();
                    dataSaveItem.fromData(dataItem);
                    liaDataList.add(dataSaveItem);
                }
            }

            TripIdent liaTripIdent = new TripIdent();
            liaTripIdent.fromData(liaDataString);
            ActivateTripUtilsBase tripUtil = ActivateTripUtilsFactory.getActivateTripUtils(ctx);
            List<Trip> tripList = TripDAO.getTrips(ctx, true);
            // Activation is considered only when the flag is "1" and at least one trip exists;
            // every other case deactivates all trips.
            if (liaTripIdent._aktivated.equals("1") && tripList.size() > 0)
            {
                // If no trip id matches, found_index stays 0, so the first trip in the list is the
                // one checked and possibly activated.
                int found_index = 0;
                String liaTripId = liaTripIdent._tripid;
                int tripIndex = -1;
                for (Trip trip : tripList)
                {
                    tripIndex += 1;
                    if (liaTripId.equals(trip.tripId))
                    {
                        found_index = tripIndex;
                        break;
                    }
                }
                String orderLineType = FLinkSettings.getModtageScanOrderlineType(ctx);
                final List<OrderLineAndOrderDTO> orderLineList = OrderDAO.getDBOrderlinesFromAllOrdersOnTrip(tripList.get(found_index).rowId, orderLineType);
                boolean all_included = orderlines_included_in_checklist(orderLineList, liaDataList);

                if (all_included)
                {
                    tripUtil.activateTrip(ctx, tripList, tripList.get(found_index));
                }
                else
                {
                    tripUtil.deactivateAllTrips(ctx, tripList);
                }
            }
            else
            {
                tripUtil.deactivateAllTrips(ctx, tripList);
            }
            // Runs after both the activation and deactivation branches, so listeners are notified
            // whichever path was taken.
            GlobalElements.getInstance().clearAllTrips();
            BroadcastTripDataUpdated(ctx);
        }
        catch(Exception ex )	{	}
    }
    /**
     * The random UUID extra gives each broadcast a distinct value. A SecurityException from
     * sending the sticky broadcast is swallowed, so the caller is never told that it failed.
     */
    private static void BroadcastTripDataUpdated(Context ctx)
    {
        Intent intent = new Intent("com.evvidor.flink.TRIPDATA_UPDATED_ACTION");
        intent.putExtra("com.evvidor.flink.INTENT_EXTRA_ID", UUID.randomUUID().toString());
        try
        {
            ctx.sendStickyBroadcast(intent);
        }
        catch (SecurityException ex)
        {
        }
    }
    /**
     * Returns true when every order line has an entry with equal order id and order line id. An
     * empty order line list gives true, because cnt 0 equals size 0.
     */
    public static boolean orderlines_included_in_checklist(List<OrderLineAndOrderDTO> orderLineList, List<DataSave> liaDataList)
    {
        boolean result = true;
        // A quick reject: with 3 order lines and 2 entries the result is false at once. Duplicate
        // entries still count toward the size, so passing this test proves nothing by itself.
        if(orderLineList.size() > liaDataList.size())
        {
            result = false;
        }
        else
        {
            int cnt = 0;
            for (OrderLineAndOrderDTO orderLine : orderLineList)
            {
                String order_id = orderLine.orderid;
                String order_line_id = orderLine.orderLineId;
                boolean found = false;
                for (DataSave liaData : liaDataList)
                {
                    if (order_id.equals(liaData._string1) && order_line_id.equals(liaData._string2))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    result = false;
                    break;
                }
                else
                {
                    cnt += 1;
                }
            }
            // Overrides the earlier result in both outcomes. If all 3 lines are found, cnt is 3
            // and the result is true; after an early break cnt is smaller, so the result is false.
            result = cnt == orderLineList.size();
        }
        return result;
    }

    /**
     * Returns at once and does nothing for a null or empty id. The outcome arrives later through
     * LoadLiaData, so the caller gets no result.
     */
    public static void LiaModtageScan(Context ctx, String uniqueid1)
    {
        if(uniqueid1 != null && !uniqueid1.isEmpty())
        {
            DataLoadDTO dto = new DataLoadDTO();
            dto.uniqueid1 = uniqueid1;
            dto.uniqueid2 = "5";
            try
            {
                // The dialog callbacks are empty, so the load runs without visible progress. Only
                // completion matters, and LoadLiaData reads the preference only after the task
                // reports that it has finished.
                JsonLoadProgressTask task = new JsonLoadProgressTask(ctx, new ProgressDialogInterface()
                {
                    @Override
                    public void showProgressDialog(CharSequence title, CharSequence message)
                    {
                    }
                    @Override
                    public void hideProgressDialog()
                    {
                    }
                    @Override
                    public void showAlertDialog(CharSequence title, CharSequence message)
                    {
                    }
                    @Override
                    public void onProgressDialogTaskFinished(int numItems)
                    {
                        LoadLiaData(ctx);
                    }
                }, dto, null);
                task.execute(new Void[0]);
            }
            catch(Exception ex )	{	}
		}
	}
}
