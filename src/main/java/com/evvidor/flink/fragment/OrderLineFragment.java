/*
 * Shows one order line, picked by its position in the order's line list, using the order held by
 * the hosting OrderLinesActivity. createOrderLineFragment stores only the position in the
 * arguments, and onCreate reads it back. onActivityCreated then looks up the line, loads its
 * design and sets the status icon. It fills the header and description from the order's info
 * merged with the line's design map.
 */
package com.evvidor.flink.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.OrderLinesActivity;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.Utils;

import java.util.Map;

public class OrderLineFragment extends Fragment {

    private static final String TAG = "OrderLineFragment";

    private static final String ORDER_LINE_POSITION = "ORDER_LINE_POSITION";

    private AQuery aq;

    private int _position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by createOrderLineFragment; the position survives recreation
        // because it lives in the arguments Bundle.
        _position = getArguments().getInt(ORDER_LINE_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_line, container, false);
        aq = new AQuery(getActivity(), root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText) {
            aq.id(R.id.designHeaderTextView).getTextView().setAutoLinkMask(Linkify.ALL);
            aq.id(R.id.orderLineDescriptionTextView).getTextView().setAutoLinkMask(Linkify.ALL);
        } else {
            aq.id(R.id.designHeaderTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            aq.id(R.id.orderLineDescriptionTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        }

        OrderListWithOrder orderWithStopLink = getOrderStopLink();
        // With no order or no lines, the views stay as inflated, apart from the link setup above.
        if (orderWithStopLink == null || orderWithStopLink.order.orderLines == null) {
            return;
        }
        // Checked against the current list: with 3 lines, positions 0 to 2 are shown, while 3 is
        // logged and skipped.
        if (_position < 0 || _position >= orderWithStopLink.order.orderLines.size()) {
            Log.d(TAG, "Item at position (" + _position + ") does not exist, there are only " + orderWithStopLink.order.orderLines.size() + " items. Ignoring.");
            return;
        }
        OrderLineDTO orderLineDTO = orderWithStopLink.order.orderLines.get(_position);
        // The design is chosen by the order's customer number, the fixed kind "order_line" and the
        // line's type.
        DesignUtils.DesignLoader dl = DesignUtils.loadDesign(orderWithStopLink.order.customerNo, "order_line", orderLineDTO.orderLineType);

        ImageView statusImageView = aq.id(R.id.statusImageView).getImageView();
        Utils.setStatusImage(statusImageView, orderWithStopLink.status);

        Map<String, String> additionalInfo = orderWithStopLink.getAdditionalInfo();
        // putAll writes the line's entries into the map returned by getAdditionalInfo, so on a
        // shared key the line's value replaces the order's.
        additionalInfo.putAll(orderLineDTO.getDesignMap());

        dl.setDesignHeaderIncludedIcons(getActivity(), aq.id(R.id.designHeaderTextView).getTextView(), additionalInfo);
        dl.setDesignListItemIncludedIcons(getActivity(), aq.id(R.id.orderLineDescriptionTextView).getTextView(), additionalInfo);
    }

    /**
     * Retrieve order with stop link item.
     *
     * @return current order with stop link item
     */
    private OrderListWithOrder getOrderStopLink() {
        // Casts the host, so this fragment works only inside OrderLinesActivity.
        return ((OrderLinesActivity) getActivity()).getOrderStopLink();
    }

    /**
     * Creates new OrderLineFragment.
     */
    public static OrderLineFragment createOrderLineFragment(long orderId, long stopId, int position) {
        OrderLineFragment fragment = new OrderLineFragment();
        Bundle args = new Bundle();
        // Only the position is stored; orderId and stopId are not put in the arguments, and the
        // order is read from the activity instead.
        args.putInt(ORDER_LINE_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

}
