package com.evvidor.flink.fragment.registrations.changeorderlines;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.translations.ChangeOrderLinesTranslations;

/**
 * Asks for the name of a new content line of the order line being edited; the host must be
 * EditOrderLineActivity.
 */
public class AddNewContentLineDialogFragment extends DialogFragment {

    private AQuery aq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_order_line_add_content, null);

        aq = new AQuery(getActivity(), contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ChangeOrderLinesTranslations.content_key());
        builder.setView(contentView);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final String content = aq.id(R.id.addContentEditText).getText().toString();
                ((EditOrderLineActivity) getActivity()).onAddNewContentLine(content);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
