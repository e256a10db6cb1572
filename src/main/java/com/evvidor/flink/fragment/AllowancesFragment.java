/*
 * Shows the allowances of one salary registration in a list and opens the allowance editor from a
 * row tap, from a long-press menu that also offers delete, or from the new-allowance button. The
 * registration row id comes in through the fragment arguments set by createAllowancesFragment.
 * onCreate reads it, onCreateView finds the views, onActivityCreated builds the adapter and wires
 * the listeners, and onResume reloads rows and header from SalaryRegistrationsDAO before restoring
 * the saved list position. Row taps and button clicks are registered on a SingleClickGateway,
 * which is given the handlers to call. The host activity must be an AllowancesActivity, which
 * supplies the design loader for adapter and header.
 */
package com.evvidor.flink.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.AllowanceEditActivity;
import com.evvidor.flink.activity.AllowancesActivity;
import com.evvidor.flink.adapter.DesignAdapter;
import com.evvidor.flink.api.dto.store.AllowanceDTO;
import com.evvidor.flink.api.dto.store.SalaryRegistrationDTO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.SalaryRegistrationTranslations;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;

import java.util.List;

public class AllowancesFragment extends Fragment
{
  private static final String TAG = "AllowancesFragment";
  /**
   * Bundle key under which createAllowancesFragment stores the registration row id and onCreate
   * reads it back.
   */
  private static final String SALARY_REGISTRATIONS_ROW_ID = "SALARY_REGISTRATIONS_ROW_ID";

  /**
   * ListView state captured in onSaveInstanceState, read back in onCreate and applied in onResume
   * once the adapter has been refilled.
   */
  private Parcelable _listState = null;
  private static final String LIST_STATE_KEY = "LIST_STATE";

  private ISingleClickGateway _singleClickGateway;
  private ISingleClickGateway getSingleClickGateway() { return _singleClickGateway; }

  private AQuery aq;
  private ListView listView;
  private DesignAdapter designAdapter;
  /**
   * Parent salary registration whose allowances are listed; -1 when the arguments lack the key.
   */
  private long salaryRegistrationsRowId;
  private Button buttonNewAllowance;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    _singleClickGateway = new SingleClickGateway();

    Bundle args = getArguments();
    // Arguments must be set, as createAllowancesFragment does; only a missing key falls back to
    // -1.
    salaryRegistrationsRowId = args.getLong(SALARY_REGISTRATIONS_ROW_ID, -1);

    if (savedInstanceState != null)
    {
        _listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    Log.d(TAG, "onSaveInstanceState - " + SALARY_REGISTRATIONS_ROW_ID + ":" + salaryRegistrationsRowId);

    // Before a view exists there is no list state to save, so the key is left out of the bundle.
    if (listView != null) {
        _listState = listView.onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, _listState);
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View fragmentView = inflater.inflate(R.layout.fragment_allowances, container, false);
    
    // Binds AQuery to this fragment's view so later aq.id lookups in updateHeader resolve inside
    // this layout.
    aq = new AQuery(getActivity(), fragmentView);
    
    listView           = (ListView) fragmentView.findViewById(R.id.allowancesListView);
    buttonNewAllowance = (Button)fragmentView.findViewById(R.id.btn_new_allowance);

    return fragmentView;
  }

  @Override
  public void onActivityCreated (Bundle savedInstanceState)
  {
      super.onActivityCreated(savedInstanceState);

      // Built here rather than in onCreateView; getDesignLoader casts the host to
      // AllowancesActivity and needs it attached.
      designAdapter   = new DesignAdapter(getActivity(), getDesignLoader());
      listView.setAdapter(designAdapter);

      // The tapped position is looked up in the adapter, and the AllowanceDTO's rowId opens the
      // editor together with the parent registration id.
      getSingleClickGateway().setFilteredOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
          {
              AllowanceDTO allowanceDTO = (AllowanceDTO)designAdapter.getItem(position);
              AllowanceEditActivity.editAllowance(getActivity(), salaryRegistrationsRowId, allowanceDTO.rowId);
          }
      });

      // Single click handler shared by buttons and dispatched on view id; only btn_new_allowance
      // is handled and any other id is just logged.
      getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v)
          {
              switch (v.getId())
              {
                  case R.id.btn_new_allowance:
                      buttonNewAllowance_onClick(v);
                      break;
                  default:
                      Log.d(TAG, "onClick - Unhandled id: " + v.getId());
                      break;
              }
          }
      });

      // The gateway itself is the list's listener and hands the tap to the item handler set on it
      // above.
      listView.setOnItemClickListener(getSingleClickGateway());

      listView.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener()
      {
          @Override
          public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int position, long id)
          {
              final AllowanceDTO allowanceSelected = (AllowanceDTO)designAdapter.getItem(position);
              showAllowanceContextDialog(position, allowanceSelected.rowId);
              // Returning true consumes the long press so no ordinary item click follows it.
              return true;
          }
       });

       buttonNewAllowance.setOnClickListener(getSingleClickGateway());
  }

  @Override
  public void onResume()
  {
      super.onResume();
      // Reloaded on every resume so changes saved in the editor activity show up when the user
      // returns.
      updateAdapter(salaryRegistrationsRowId);
      updateHeader();

      // Applied after the refill so the saved position refers to rows that are already in the
      // adapter.
      if (_listState != null) {
          listView.onRestoreInstanceState(_listState);
      }
  }

  private void updateHeader()
  {
      SalaryRegistrationDTO salaryRegistrationDTO = SalaryRegistrationsDAO.getSalaryRegistration(salaryRegistrationsRowId);

      // When the setting is on, every link pattern in the text is detected; otherwise only links
      // already in the text are made clickable.
      if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText)
      {
          aq.id(R.id.designHeaderTextView).getTextView().setAutoLinkMask(Linkify.ALL);
      } else {
          aq.id(R.id.designHeaderTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
      }

      // The header comes from the design loader, with null as the first argument and the
      // registration's additionalInfo as the second.
      aq.id(R.id.designHeaderTextView).text(getDesignLoader().getHeader(null, salaryRegistrationDTO.additionalInfo));

  }

  private void updateAdapter(long salaryRegistrationsRowId)
  {
      List<AllowanceDTO> allowanceDTOList = SalaryRegistrationsDAO.getAllowances(salaryRegistrationsRowId);

      // Cleared first so repeated resumes replace the rows instead of appending duplicates.
      designAdapter.clear();

      for (AllowanceDTO allowanceDTO : allowanceDTOList) {
          designAdapter.add(allowanceDTO);
      }
  }

  private void showAllowanceContextDialog(final int position, final long rowId)
  {
      // Index 0 is edit and 1 is delete; the switch below relies on this order.
      final CharSequence[] items = { SalaryRegistrationTranslations.dialogEdit(),
                                     SalaryRegistrationTranslations.dialogDelete() };

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setItems(items, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int item)
          {
              switch (item) {
                  case 0:
                      AllowanceEditActivity.editAllowance(getActivity(), salaryRegistrationsRowId, rowId);
                      break;

                  case 1:
                      showDeleteConfirmDialog(position, rowId);
                      break;

                  default:
                      // Any other index only shows that item's label as a toast.
                      Toast.makeText(getActivity().getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
                      break;
              }
          }
      });

      AlertDialog alert = builder.create();
      alert.show();
  }

  private void showDeleteConfirmDialog(final int position, final long rowId)
  {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      // Not cancelable, so only Yes or No closes it.
      builder.setCancelable(false);
      builder.setMessage(SalaryRegistrationTranslations.allowanceDeleteConfirmation());
      builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              // After deleting by rowId, the list and header are reloaded so the removed allowance
              // disappears at once.
              SalaryRegistrationsDAO.deleteAllowances(rowId);
              updateAdapter(salaryRegistrationsRowId);
              updateHeader();
              dialog.cancel();
          }
      });

      builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
          }
      });

      builder.create().show();
  }

  private DesignUtils.DesignLoader getDesignLoader()
  {
      // Throws ClassCastException if the host activity is not an AllowancesActivity.
      return ((AllowancesActivity)getActivity()).getDesignLoader();
  }

  /**
   * Builds the fragment with the registration row id in its arguments, the only place that key is
   * written.
   */
  public static AllowancesFragment createAllowancesFragment(long salaryRegistrationsRowId)
  {
    final AllowancesFragment allowancesFragment = new AllowancesFragment();
    Bundle args = new Bundle();
    args.putLong(SALARY_REGISTRATIONS_ROW_ID, salaryRegistrationsRowId);
    allowancesFragment.setArguments(args);

    return allowancesFragment;
  }

  public void listView_onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
      AllowanceDTO allowanceDTO = (AllowanceDTO)designAdapter.getItem(position);
      AllowanceEditActivity.editAllowance(getActivity(), salaryRegistrationsRowId, allowanceDTO.rowId);
  }

  public void buttonNewAllowance_onClick(View view)
  {
      // Overload without an allowance row id, used by the new-allowance button.
      AllowanceEditActivity.editAllowance(getActivity(), salaryRegistrationsRowId);
  }
}
