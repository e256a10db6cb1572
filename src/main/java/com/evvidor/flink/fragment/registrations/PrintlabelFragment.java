/*
 * Shows the print-label step of a registration: a header resolved from the activity's printlabel
 * settings and the current trip, stop and order, plus an optional spinner of filter values. When
 * filter selection is allowed, populateFilterSpinner reads a column/table spec from the printlabel
 * settings. It builds a query that can join down from Trips, limit rows to the current trip, stop
 * or order and to the configured order types, and fills the spinner with the distinct values.
 * saveRegistrationData then copies the chosen value back into the printlabel settings. The aq
 * helper is created in onCreateView, so the view must exist before the other methods use it.
 */
package com.evvidor.flink.fragment.registrations;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PrintlabelFragment extends BaseRegistrationFragment
{
    public final static String TAG = "PrintlabelFragment";

    /**
     * Bound to the inflated print_dialog view in onCreateView; onActivityCreated,
     * saveRegistrationData and populateFilterSpinner find their views through it.
     */
    private AQuery aq;

    public PrintlabelFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.print_dialog, container, false);
        aq = new AQuery(getActivity(), view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The header is a template from the printlabel settings, translated and resolved against
        // the trip, stop and order info.
        aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(getOctivityAdditionalInfo().printlabel.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        if (getOctivityAdditionalInfo().printlabel.allowFilterSelection)
        {
            aq.id(R.id.filter_container).visible();
            aq.id(R.id.printLabelTextView).text("Filtrer p\u00e5:");

            Spinner spinner = aq.id(R.id.printTextView).getSpinner();
            spinner.setPrompt("filter");

            // The spinner is filled before any selection is set; a result of -1 (bad spec, no rows
            // or a failure before any row was read) leaves it at its default position.
            int selection = populateFilterSpinner();
            if (selection > -1)
                spinner.setSelection(selection);

            // Invisible rather than gone: the spinner is still filled and keeps its selection for
            // saveRegistrationData, but the user cannot see or change it.
            if (getOctivityAdditionalInfo().printlabel.hideFilterSelection)
                aq.id(R.id.filter_container).invisible();
        }
        else
        {
            aq.id(R.id.filter_container).gone();
        }

        // With simulateOK the registration completes right away through the activity's clickDone,
        // as if done were pressed, so the host activity must be a RegistrationActivity for the
        // cast to succeed.
        if (getOctivityAdditionalInfo().printlabel.simulateOK)
        {
            RegistrationActivity ra = (RegistrationActivity)getActivity();
            ra.clickDone(null);
        }
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone()
    {
        // The done click is left to other handling; this fragment's data is only captured through
        // saveRegistrationData.
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
    public void saveRegistrationData()
    {
        if (getOctivityAdditionalInfo().printlabel.allowFilterSelection)
        {
            Spinner spinner = aq.id(R.id.printTextView).getSpinner();
            // An empty spinner stores nothing, so the previous filterField_ValueSelected stays as
            // it was.
            if (spinner.getSelectedItem() != null)
            {
                String selectedString = spinner.getSelectedItem().toString();
                getOctivityAdditionalInfo().printlabel.filterField_ValueSelected = selectedString;
            }
        }
    }

    @Override
    public void cancelRegistrationData()
    {

    }

    @Override
    public void restoreRegistrationData()
    {

    }

    /**
     * Returns the adapter position to preselect: the row matching the preselected value, else 0
     * when any row was read, and -1 when the spec does not have two to four parts or the query
     * finds nothing. On an exception it returns the position reached so far, which is -1 if no row
     * was read.
     */
    private int populateFilterSpinner()
    {
        int selectionPosition = -1;
        String column = "", table = "", field = null, selectedValue = null;
        ArrayAdapter<SpinnerItem> adapter;

        try
        {
            Spinner spinner = aq.id(R.id.printTextView).getSpinner();
            adapter = new ArrayAdapter<SpinnerItem>(getActivity(), android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The adapter is attached empty; rows added in the cursor loop appear through it, and
            // on any early return the spinner stays empty.
            spinner.setAdapter(adapter);

            // Format: column,table[,where clause[,preselected value]]
            StringTokenizer filterField = new StringTokenizer(getOctivityAdditionalInfo().printlabel.filterField, ",");

            // Example: "name,OrderAddInfo,x>0,A" gives column name, table OrderAddInfo, where
            // clause x>0 and preselected value A. Parts are split on commas only, so a where
            // clause cannot contain a comma, and StringTokenizer skips empty parts, so "a,,b"
            // counts as two tokens.
            switch (filterField.countTokens())
            {
                case 2:
                    column = filterField.nextToken();
                    table = filterField.nextToken();
                    break;

                case 3:
                    column = filterField.nextToken();
                    table = filterField.nextToken();
                    field = filterField.nextToken();
                    break;

                case 4:
                    column = filterField.nextToken();
                    table = filterField.nextToken();
                    field = filterField.nextToken();
                    selectedValue = filterField.nextToken();
                    break;

                default:
                    return -1;
            }
        }
        catch (Exception e)
        {
            Log.e("DataBaseHelper", e.toString(), e);
            return selectionPosition;
        }

        Cursor cursor = null;

        try
        {
            String selection = getOctivityAdditionalInfo().printlabel.selection;
            long triprowid = this.triprowid;
            long stoprowid = this.stoprowid;
            long orderrowid = this.orderrowid;

            // Only distinct values of the one column are selected, so every spinner entry is
            // unique. The projection is built before any join replaces table, so it stays
            // qualified with the original table name.
            String[] projection = new String[]{"distinct(" + table + "." + column + ")"};

            // For OrderAddInfo, join down from the trips and limit to the current trip, stop or order
            if (selection.equals("triporders"))
            {
                if (table.equals("OrderAddInfo"))
                {
                    // A zero row id means there is no current trip, so no trip condition is added
                    // and the query covers every trip in the join; the stop and order branches
                    // below treat zero the same way.
                    if (triprowid != 0)
                    {
                        if (field == null)
                            field = "trips._id=" + triprowid + "";
                        else
                            field = field + " AND trips._id=" + triprowid + "";
                    }

                    // The join replaces only the FROM part. For tables other than OrderAddInfo,
                    // none of the selection modes change the query.
                    table = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                }
            }
            else if (selection.equals("stoporders"))
            {
                if (table.equals("OrderAddInfo"))
                {
                    if (stoprowid != 0)
                    {
                        if (field == null)
                            field = "stops._id=" + stoprowid + "";
                        else
                            field = field + " AND stops._id=" + stoprowid + "";
                    }

                    table = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                }
            }
            else if (selection.equals("order"))
            {
                if (table.equals("OrderAddInfo"))
                {
                    if (orderrowid != 0)
                    {
                        if (field == null)
                            field = "orders._id=" + orderrowid + "";
                        else
                            field = field + " AND orders._id=" + orderrowid + "";
                    }

                    table = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                }
            }

            // Each configured order type adds an OR term, and all of them sit in one parenthesised
            // group ANDed onto any existing clause. Example: field "trips._id=5" with types X and
            // Y becomes "trips._id=5 AND ( Orders.order_type = ?  OR  Orders.order_type = ? )"
            // with args X, Y. With no order types the clause is unchanged and may stay null.
            List<String> args = new ArrayList<String>();
            boolean opened = false;
            for (String orderType : getOctivityAdditionalInfo().printlabel.orderTypes)
            {
                if (opened)
                    field += " OR ";
                else
                {
                    if (field == null)
                        field = "(";
                    else
                        field += " AND (";
                    opened = true;
                }

                field += " Orders.order_type = ? ";
                args.add(orderType);
            }

            if (opened)
                field += ")";

            String[] selectionArgs = new String[args.size()];
            args.toArray(selectionArgs);

            cursor = DatabaseUtils.query(table, projection, field, selectionArgs, null);
            if (cursor != null)
                cursor.getCount();

            // No cursor or no rows gives -1, leaving the spinner empty and unselected.
            if (cursor == null || !cursor.moveToFirst())
                return -1;

            // Once a row exists, the first entry is the default unless a later row matches the
            // preselected value.
            selectionPosition = 0;
            int position = 0;
            do
            {
                String text = cursor.getString(cursor.getColumnIndex(column));
                SpinnerItem item = new SpinnerItem(text);
                adapter.add(item);

                // Values are distinct, so at most one row can match the preselected value.
                if (selectedValue != null && selectedValue.equals(text))
                    selectionPosition = position;

                position++;
            }
            while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            Log.e("DataBaseHelper", e.toString(), e);
            return selectionPosition;
        }
        finally
        {
            try
            {
                // Runs on every exit from the query block, including the -1 return and the
                // exception path.
                DataBaseHelper.closeCursor(TAG, cursor);
            }
            catch (Exception e)
            {
                Log.e("DataBaseHelper", e.toString(), e);
            }
        }
        return selectionPosition;
    }

    /**
     * Wraps a value so the ArrayAdapter shows it through toString; saveRegistrationData reads the
     * same text back from getSelectedItem().
     */
    private static class SpinnerItem
    {
        public String name;

        public SpinnerItem(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

}
