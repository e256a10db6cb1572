/*
 * Grid-form registration tab in which one GridManager feeds two RecyclerViews, a header list and a
 * body list. The manager is built from the activity's additional info and the order row. The
 * header and body container views keep the same horizontal scroll position through one shared
 * scroll listener. Registration data moves between the manager and the stored additional info on
 * restore and save, and is cleared on cancel. On done, cell values are saved into the manager
 * first and required fields are checked second; either failure shows a toast and cancels,
 * otherwise the result is left to the caller.
 */
package com.evvidor.flink.fragment.registrations.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.grid.objects.GridCell;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.GridTranslations;

public class GridFormRegFragment extends BaseRegistrationFragment {
    private final static String TAG = "GridFormRegFragment";

    private AQuery aq;
    private GridHeaderAdapter _headerAdapter;
    private GridBodyAdapter _bodyAdapter;
    private GridManager _gridManager;

    public long orders_rowid;
    public String picklist_id;

    /**
     * Last horizontal offsets applied to the header and body views; the scroll listener uses them
     * to tell which view moved.
     */
    private int _headerScrollX;
    private int _listScrollX;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reg_grid, container, false);
        aq = new AQuery(getActivity(), view);

        // callbacka, kterou zavola GridManager v pripade, ze po buildDefinition dojde k resizu
        GridCell.AdjustSizeListener listener = new GridCell.AdjustSizeListener() {
            @Override
            public void onSizeAdjusted(GridCell cell) {
                // The field is read when the callback fires, so it uses the body adapter assigned
                // further down; header rows are not refreshed here.
                _bodyAdapter.notifyDataSetChanged();
            }
        };

        // nastaveni gridManager
        _gridManager = new GridManager(getContext(),getOctivityAdditionalInfo(), orderrowid);
        // The grid definition is built before the adapters are created, because both adapters read
        // their lines from this manager.
        _gridManager.BuildDefinition(listener);

        final View hView = view.findViewById(R.id.header);
        final View bView = view.findViewById(R.id.body);

        // nastaveni listu
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView headerList = (RecyclerView)view.findViewById(R.id.list_header);
        headerList.setLayoutManager(headerLayoutManager);
        // Header and body adapters share the same GridManager and differ only in which line list
        // they show.
        _headerAdapter = new GridHeaderAdapter(getActivity(), _gridManager);
        headerList.setAdapter(_headerAdapter);

        LinearLayoutManager bodyLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView bodyList = (RecyclerView)view.findViewById(R.id.list_body);
        bodyList.setLayoutManager(bodyLayoutManager);
        // Divider lines are added only between body rows; the header list has none.
        bodyList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        _bodyAdapter = new GridBodyAdapter(getActivity(), _gridManager);
        bodyList.setAdapter(_bodyAdapter);

        // nastaveni synchronizace scrollovani
        synchronizeScroll(hView, bView);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void restoreRegistrationData() {
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        // additionalInfo.grid can be null here, for example after cancelRegistrationData, and the
        // manager receives it as it is.
        _gridManager.setRegistrationData(additionalInfo.grid);
    }

    @Override
    public void saveRegistrationData()
    {
        RegistrationAdditionalInfoDTO additionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        if(additionalInfo != null)
        {
            additionalInfo.grid = _gridManager.getRegistrationData();
        }
    }

    public void cancelRegistrationData()
    {
        RegistrationAdditionalInfoDTO additionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        // Clears only the grid part; the other fields of the stored additional info are kept.
        additionalInfo.grid = null;
    }

    /**
     * click na done button
     * @return
     */
    public TabBaseRegistrationFragment.ClickDoneResult clickDone()
    {
        // projdeme bunky s pritomnyma zadanyma hodnotama a ulozime si je vpripade nezmenenych rozmeru gridu
        if(!_gridManager.saveViewValues())
        {
            Toast.makeText(getContext(), GridTranslations.illegalValue(getContext()), Toast.LENGTH_SHORT).show();
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }

        // Required fields are checked only after the values were saved successfully.
        if(!_gridManager.checkRequiredFields())
        {
            Toast.makeText(getContext(), ApiTranslations.errorRequiredValue(getContext()), Toast.LENGTH_SHORT).show();
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }

        // notHandled leaves further handling of done to the caller instead of confirming it here.
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    private void synchronizeScroll(final View scrollView1, final View scrollView2)
    {
        // Both offsets start at zero, matching views that are not yet scrolled.
        _headerScrollX = 0;
        _listScrollX = 0;

        // This scroll listener fires for scrolls anywhere in the view tree, so one listener covers
        // both views.
        scrollView1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                int newScrollX;
                // The header wins when both views moved since the last call. Example: the header
                // is now at 120 and the stored value is 0, so newScrollX is 120; the body is moved
                // to 120 and both stored offsets become 120. On the next callback neither view
                // differs, the result is -1 and nothing is done, which stops the setScrollX calls
                // from triggering each other.
                if(scrollView1.getScrollX() != _headerScrollX)
                    newScrollX = scrollView1.getScrollX();
                else
                if(scrollView2.getScrollX() != _listScrollX)
                    newScrollX  = scrollView2.getScrollX();
                else
                    newScrollX = -1;


                if(newScrollX == -1) return;

                // Skips moving a view that is already at the target offset.
                if(newScrollX != _headerScrollX) {
                    scrollView1.setScrollX(newScrollX);
                    _headerScrollX = newScrollX;
                }

                if(newScrollX != _listScrollX) {
                    scrollView2.setScrollX(newScrollX);
                    _listScrollX = newScrollX;
                }
            }
        });
    }
}
