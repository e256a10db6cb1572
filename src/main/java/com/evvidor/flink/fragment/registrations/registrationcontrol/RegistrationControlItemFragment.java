/*
 * Renders one zero-control registration record as a card inside RegistrationControlFragment. It
 * finds that parent by the tag newInstance stores in its arguments, and the parent owns the record
 * at the given index. onCreateView picks one of three layouts from the usewebview and horisontalt
 * flags and wires the checkbox. onActivityCreated reads the index and calls updateUI, which fills
 * the title, template text, bundpaller lines, emballage table, forbehold note and completion
 * status from that record. The checkbox writes straight back into the parent's record, and the
 * save, restore and cancel hooks do nothing here.
 */
package com.evvidor.flink.fragment.registrations.registrationcontrol;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlRegistrationMasterData;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.Map;

public class RegistrationControlItemFragment extends BaseRegistrationFragment {

    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String BUNDPALLER_TAG_ARG = "BUNDPALLER_TAG_ARG";

    private AQuery aq;

    private int index;
    /**
     * No shown code changes these flags, so both stay true: fragment_reg_control_item2_web is
     * inflated, the template text goes into a WebView, and the horizontal emballage table is
     * built.
     */
    private boolean usewebview = true;
    boolean horisontalt = true;

    public static RegistrationControlItemFragment newInstance(RegistrationControlFragment registrationControlFragment, int index) {
        RegistrationControlItemFragment frag = new RegistrationControlItemFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        args.putString(TARGET_FRAGMENT_TAG_ARG, registrationControlFragment.getTag());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;

        // When usewebview is true, the chosen layout must give zeroControlItemExtraTitleTextView a
        // WebView, because updateUI calls getWebView on it.
        if (usewebview) {
            if (horisontalt) {
                view = inflater.inflate(R.layout.fragment_reg_control_item2_web, container, false);
            }
            else {
                view = inflater.inflate(R.layout.fragment_reg_control_item_web, container, false);
            }
        }
        else {
            view = inflater.inflate(R.layout.fragment_reg_control_item, container, false);
        }

        aq = new AQuery(getActivity(), view);
        // AQuery calls clickCheckbox by its method name, so renaming that public method breaks the
        // checkbox.
        aq.id(R.id.zeroControlItemCheckBox).clicked(this, "clickCheckbox");

        aq.id(R.id.setzeroControlItemEditView).gone();
        for (OctivityAdditionalInfoDTO o : getOctivityMasterData().additionalInfoList) {
             if (o.picklistSingle != null) {
                 if (o.picklistSingle.hideTab) {
                     break;
                 }
             }
        }
        aq.id(R.id.setzeroControlItemEditView2).gone();

        RegistrationActivity otherActivity = (RegistrationActivity) getActivity();

        ZeroControlRegistrationMasterData zeroControlAdditionalInfo = null;
        // Like every lookup in this class, the parent is found by tag from the arguments, so no
        // reference to it outlives a recreation.
        RegistrationControlFragment registrationControlFragment = (RegistrationControlFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        if (registrationControlFragment != null) {
            if (registrationControlFragment.getOctivityAdditionalInfo() != null) {
                zeroControlAdditionalInfo = registrationControlFragment.getOctivityAdditionalInfo().zeroControlRegistration;
            }
        }

        // For pickups the forbehold view is hidden at creation, and updateUI leaves it alone; it
        // only manages that view when pickup is false.
        if (registrationControlFragment.pickup) {
            aq.id(R.id.zeroControlItemForbeholdTextView).gone();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // index must be set before updateUI, because every lookup into the parent uses it.
        this.index = getArguments().getInt(INDEX_ARG);
        updateUI();
    }

    public void updateUI() {
        ZeroControlRegistrationRegDTO item =  getZeroControlReg();

        StringBuilder sb = new StringBuilder();
        RegistrationControlFragment fragment = (RegistrationControlFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        // The position is shown 1-based: index 0 becomes "1. " before the bold cmrno.
        sb.append(index + 1);
        sb.append(". <b>");
        sb.append("Fragtbrev: ");
        sb.append(item.cmrno);
        sb.append("</b>");
        aq.id(R.id.zeroControlItemTitleTextView).text(Html.fromHtml(sb.toString()));

        sb.setLength(0);
        // itemText is looked up through TranslationsDAO, then resolved by TemplateEngine against
        // the trip, stop and this record's order info. Without itemText, sb stays empty and blank
        // content is shown.
        if (fragment.getOctivityAdditionalInfo().zeroControlRegistration.itemText != null) {
            Map<String, String> orderaddinfoOrder = item.orderaddinfoOrder;
            sb.append(TemplateEngine.resolveS(TranslationsDAO.getTranslationString(fragment.getOctivityAdditionalInfo().zeroControlRegistration.itemText), fragment.getTripAdditionalInfo(), fragment.getStopAdditionalInfo(), orderaddinfoOrder, null));
        }

        if (usewebview) {
            // The HTML string is loaded directly as UTF-8 text/html, with empty base and history
            // URLs.
            aq.id(R.id.zeroControlItemExtraTitleTextView).getWebView().loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", "");
        }
        else {
            aq.id(R.id.zeroControlItemExtraTitleTextView).text(Html.fromHtml(sb.toString()));
        }

        boolean zeroControlItemCompleted = item.completed;

        sb.setLength(0);
        if (zeroControlItemCompleted) {
            sb.append("<font color='green'>");
        }
        else {
            sb.append("<font color='red'>");
        }

        aq.id(R.id.zeroControlItemNumberTextView).gone();

        StringBuilder bundpallerTypeSB = new StringBuilder();
        StringBuilder bundpallerValuesSB = new StringBuilder();
        // or is the separator put before each line: empty for the first tuple, then "<br>" for the
        // rest.
        String or = "";

        sb.setLength(0);
        sb.append("<b>Bundpaller:</b>");
        aq.id(R.id.zeroControlItemBundpallerTextView).text(Html.fromHtml(sb.toString()));

        if (item.tuple_bundpaller != null) {
            // itemCount stays at this card's index. linjeCount counts every tuple, including those
            // skipped for an empty type, so each description lookup matches the tuple's position
            // in the list.
            int itemCount = index;
            int linjeCount = 0;
            boolean firstItem = true;
            for (OrderDAO.type_val1_val2 type_val1_val2 : item.tuple_bundpaller) {

                // The description is fetched before the empty-type check, which is what keeps
                // linjeCount aligned with the tuple position.
                String description = getBundpallerDescription(itemCount, linjeCount);
                linjeCount++;

                if (type_val1_val2._type != null && !type_val1_val2._type.isEmpty()) {
                    // Bundpaller type
                    bundpallerTypeSB.append(or);
                    bundpallerTypeSB.append(type_val1_val2._type + " " + description);

                    // Bundpaller values
                    bundpallerValuesSB.append(or);
                    bundpallerValuesSB.append(getNumber(type_val1_val2._val1));
                }

                // Every line after the first one is preceded by a line break
                if (firstItem) {
                    or = "<br>";
                    firstItem = false;
                }
            }
        }
        else {
            // Defaults
            bundpallerTypeSB.append(or);
            bundpallerTypeSB.append(fragment.getInitBundpallerTD(index));

            bundpallerValuesSB.append(or);
            bundpallerValuesSB.append(fragment.getInitBundpallerV(index));
        }

        sb.setLength(0);
        sb.append(bundpallerTypeSB.toString());
        aq.id(R.id.zeroControlItemBundpallerDescriptionTextView).text(Html.fromHtml(sb.toString()));

        sb.setLength(0);
        sb.append(bundpallerValuesSB.toString());
        aq.id(R.id.zeroControlItemBundpallerValuesTextView).text(Html.fromHtml(sb.toString()));

        // Emballage
        if (horisontalt) {
            sb.setLength(0);
            sb.append("<b>Emballage:</b>");
            aq.id(R.id.zeroControlItemEmballageTextView).text(Html.fromHtml(sb.toString()));

            String emballageTypeText = "Type";
            String emballageLeveretText = "Lev.";
            String emballageModtagetText = "Modt.";

            if (item.tuple_emballage != null) {
                for (OrderDAO.type_val1_val2 type_val1_val2 : item.tuple_emballage) {

                    // A tuple without a type adds no row to any column, which keeps the three
                    // columns aligned row for row.
                    if (type_val1_val2._type == null || type_val1_val2._type.isEmpty()) {

                    }
                    else {
                        emballageTypeText += "<br>" + type_val1_val2._type;
                        emballageModtagetText += "<br>" + getNumber(type_val1_val2._val2);
                        emballageLeveretText += "<br>" + getNumber(type_val1_val2._val1);
                    }
                }
            }

            sb.setLength(0);
            sb.append(emballageTypeText);
            aq.id(R.id.zeroControlItemEmballageTypeTextView).text(Html.fromHtml(sb.toString()));

            aq.id(R.id.zeroControlItemEmballageLeveretTextView).text(Html.fromHtml(emballageLeveretText));
            aq.id(R.id.zeroControlItemEmballageModtagetTextView).text(Html.fromHtml(emballageModtagetText));

        }
        else {
            // The vertical layout puts fixed row labels in one view and fills four columns from
            // the parent's getEmballage for slots 1 to 4 of this index.
            sb.setLength(0);
            sb.append("<b>Emballage:</b>");
            aq.id(R.id.zeroControlItemEmballageTextView).text(Html.fromHtml(sb.toString()));

            sb.setLength(0);
            sb.append("Type:");
            sb.append("<br>");

            sb.append("Lev:");
            sb.append("<br>");

            sb.append("Modt:");
            aq.id(R.id.zeroControlItemEmballageTypeTextView).text(Html.fromHtml(sb.toString()));

            sb.setLength(0);
            sb.append(fragment.getEmballage(index, 1));
            aq.id(R.id.zeroControlItemEmballageEmb1TextView).text(Html.fromHtml(sb.toString()));

            sb.setLength(0);
            sb.append(fragment.getEmballage(index, 2));
            aq.id(R.id.zeroControlItemEmballageEmb2TextView).text(Html.fromHtml(sb.toString()));

            sb.setLength(0);
            sb.append(fragment.getEmballage(index, 3));
            aq.id(R.id.zeroControlItemEmballageEmb3TextView).text(Html.fromHtml(sb.toString()));

            sb.setLength(0);
            sb.append(fragment.getEmballage(index, 4));
            aq.id(R.id.zeroControlItemEmballageEmb4TextView).text(Html.fromHtml(sb.toString()));
        }


        // Only non-pickup cards show forbehold. visible() is needed because an earlier pass may
        // have hidden the view.
        if (!fragment.pickup) {
            String forbehold = fragment.getMedForbehold(index);
            if(!forbehold.isEmpty()) {
                sb.setLength(0);
                sb.append("Med forbehold: ");
                sb.append(forbehold);
                aq.id(R.id.zeroControlItemForbeholdTextView).text(Html.fromHtml(sb.toString()));
                aq.id(R.id.zeroControlItemForbeholdTextView).visible();
            }
            else {
                aq.id(R.id.zeroControlItemForbeholdTextView).gone();
            }
        }



        // Only a completed record shows the translated label in green; otherwise the view is
        // hidden and its text cleared.
        if (zeroControlItemCompleted) {
            sb.setLength(0);
            sb.append("<font color='green'><b>");
            sb.append(RegistrationTranslations.ZeroControlTabTranslations.completed());
            sb.append("</b></font>");
            aq.id(R.id.zeroControlItemStatusTextView).text(Html.fromHtml(sb.toString()));
            aq.id(R.id.zeroControlItemStatusTextView).visible();
        }
        else {
            aq.id(R.id.zeroControlItemStatusTextView).gone();
            aq.id(R.id.zeroControlItemStatusTextView).text(null);
        }

        boolean checked = item.checked;

        // The box is set from the record on every update, so the view reflects changes made in the
        // parent's data.
        aq.id(R.id.zeroControlItemCheckBox).checked(checked);
    }



    public void clickCheckbox() {
        // Writes straight into the record owned by the parent, so the change is shared with no
        // save step; saveRegistrationData here is empty.
        boolean checked = aq.id(R.id.zeroControlItemCheckBox).isChecked();
        getZeroControlReg().checked = checked;
    }

    /**
     * intValue truncates toward zero, so 3.7 gives "3" and -2.5 gives "-2". A null value gives an
     * empty string, so that cell stays blank.
     */
    public String getNumber(Double value) {
        String text = "";

        if (value != null) {
            text = String.valueOf(value.intValue());
        }

        return text;
    }

    /**
     * The record is fetched from the parent on every call rather than cached, so it always matches
     * the parent's current entry for this index.
     */
    private ZeroControlRegistrationRegDTO getZeroControlReg() {
        RegistrationControlFragment fragment = (RegistrationControlFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        return fragment.getZeroControlReg(index);
    }

    /**
     * Delegates to the parent. It is public because RegistrationControlItemBundpaller calls it
     * with its own index and linje.
     */
    public String getBundpallerDescription(int x, int y) {
        RegistrationControlFragment fragment = (RegistrationControlFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        return fragment.getBundpallerDescription(x, y);
    }

    @Override
    public void saveRegistrationData() {
    }

    @Override
    public void restoreRegistrationData() {
    }

    @Override
    public void cancelRegistrationData() {
    }
}
