/*
 * A row of the stop-sequence RecyclerView that changes colour while selected. onItemSelected
 * paints it light gray, and onItemClear restores the background colour read from
 * android.R.color.background_light when the holder was built.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class StopSequenceViewHolder extends RecyclerView.ViewHolder implements StopSequenceItemTouchHelperViewHolder {

	private LinearLayout _view;
	private Context _context;
	/**
	 * Read once at construction, so onItemClear needs no further resource lookup.
	 */
	private int _backColor;

	public View getView()
	{
		return _view;
	}

	public StopSequenceViewHolder(Context context, LinearLayout view)
	{
		super(view);

		_view = view;
		_context = context;

		int id = android.R.color.background_light;

		_backColor = _view.getResources().getColor(id);
	}

	@Override
	public void onItemSelected()
	{
		_view.setBackgroundColor(Color.LTGRAY);

	}

	@Override
	public void onItemClear()
	{
		_view.setBackgroundColor(_backColor);
	}
}
