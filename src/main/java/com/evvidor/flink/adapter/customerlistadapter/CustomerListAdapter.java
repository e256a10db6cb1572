/*
 * Binds a Customers collection to a RecyclerView. Each row is inflated from the customer layout
 * and wrapped in a CustomerViewHolder. It is then filled with the number and text of the customer
 * at that position. The row whose position equals the collection's selected position is drawn as
 * selected, and every other row as unselected. The row count is read from the collection on each
 * call, so it follows the shared object.
 */
package com.evvidor.flink.adapter.customerlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.customers.Customer;
import com.evvidor.flink.utils.customers.Customers;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerViewHolder>
{
    private Context _context;
    Customers _customers;

    public CustomerListAdapter(Context context, Customers customers) {
        _context = context;
        _customers = customers;
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The root of the customer layout must be a LinearLayout, because the holder's constructor
        // takes one. attachToRoot is false because RecyclerView adds the row itself.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.customer, parent, false);

        CustomerViewHolder vw = new CustomerViewHolder(parent.getContext(), view);
        return vw;
    }

    @Override
    public void onBindViewHolder(CustomerViewHolder holder, int position) {
        TextView textView = (TextView) holder.getView().findViewById(R.id.customer_text);
        Customer customer = _customers.getCustomer(position);
        // For example, customer number 1042 with text "Acme" shows as "1042: Acme".
        textView.setText(Long.toString(customer.getCustomerNo()) + ": " + customer.getText());

        // Both branches set the background because holders are recycled; without the else, a
        // reused row would keep an old highlight.
        if (position == _customers.getSelectedPosition())
            holder.setSelected();
        else
            holder.setUnselected();
    }

    @Override
    public int getItemCount() {
        return _customers.size();
    }
}
