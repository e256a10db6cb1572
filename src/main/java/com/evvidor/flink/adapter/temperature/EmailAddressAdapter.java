/*
 * Binds an EmailAddresses collection to a RecyclerView. Each row is inflated from email_address,
 * wrapped in an EmailAddressViewHolder and filled with the address at that position. The row
 * matching the collection's selected position is highlighted, and all others are reset. Size and
 * selection are read from the shared collection on each call.
 */
package com.evvidor.flink.adapter.temperature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;
import com.evvidor.flink.temperature.model.EmailAddresses;

public class EmailAddressAdapter  extends RecyclerView.Adapter<EmailAddressViewHolder>
{
    private Context _context;
    EmailAddresses _emailAddresses;

    public EmailAddressAdapter(Context context, EmailAddresses emailAddresses) {
        _context = context;
        _emailAddresses = emailAddresses;
    }

    @Override
    public EmailAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The layout root must be a LinearLayout, because that is the type the holder's
        // constructor takes.
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.email_address, parent, false);

        EmailAddressViewHolder vh = new EmailAddressViewHolder(parent.getContext(), view);

        return vh;
    }

    @Override
    public void onBindViewHolder(EmailAddressViewHolder holder, int position) {
        TextView textView = (TextView) holder.getView().findViewById(R.id.email_address_text);
        textView.setText(_emailAddresses.getEmailAddress(position).getEmailAddress());

        // The selected index is asked for on each bind, using the adapter's context. Both branches
        // set the background so a recycled holder loses any earlier highlight.
        if (position == _emailAddresses.getSelectedPosition(_context))
            holder.setSelected();
        else
            holder.setUnselected();
    }

    @Override
    public int getItemCount() {
        return _emailAddresses.size();
    }
}
