/*
 * Shows an order's description inside a parent OrderFormFragment, either as a TextView or, with
 * m_useWebView set as it is here, in a WebView. onCreateView inflates the matching layout and
 * creates the AQuery that the later callbacks use. onActivityCreated attaches listeners that
 * forward touches and long clicks to the parent. onResume then fetches the order and design loader
 * from the parent and renders the order's additional info. The same m_useWebView flag picks the
 * branch in all three callbacks, and it has to, because each branch looks up views that exist only
 * in its own layout.
 */
package com.evvidor.flink.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;

public class OrderFormPage1Fragment extends Fragment {

    private static final String TAG = "OrderFormPage1";

    /**
     * Bound to the inflated root in onCreateView and used by onActivityCreated and onResume, so
     * those callbacks depend on onCreateView having run first.
     */
    private AQuery aq;

    /**
     * Chooses between the plain text layout and the WebView layout; it is read in onCreateView,
     * onActivityCreated and onResume, so changing it after the view exists would make them look up
     * view ids from different layouts.
     */
    boolean m_useWebView = true;

    public OrderFormPage1Fragment() {
    }

    /**
     * Create a new instance of this fragment.
     *
     * @return fragment
     */
    public static OrderFormPage1Fragment newInstance() {
        return new OrderFormPage1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = null;
        if (!m_useWebView) {
            root = inflater.inflate(R.layout.fragment_order_form_page1, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_order_form_page1_web, container, false);
        }

        aq = new AQuery(getActivity(), root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!m_useWebView) {
            // With auto-link on, Linkify detects all link kinds in the plain text; otherwise only
            // links already present as spans become clickable, through LinkMovementMethod.
            if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText) {
                aq.id(R.id.orderDescriptionTextView).getTextView().setAutoLinkMask(Linkify.ALL);
            } else {
                aq.id(R.id.orderDescriptionTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            }

            aq.id(R.id.orderDescriptionTextView).longClicked(new OnDescriptionLongClickListener());

            // Need to propagate onTouch event from this fragment to parent
            // fragment ... so in ScrollView remain active
            getView().findViewById(R.id.orderDescriptionTextView).setOnTouchListener(new OnDescribtionTouchListener());
        } else {
            aq.id(R.id.designOrderDescriptionWebView).longClicked(new OnDescriptionLongClickListener());
            getView().findViewById(R.id.designOrderDescriptionWebView).setOnTouchListener(new OnDescribtionTouchListener());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both values come from the parent OrderFormFragment and are null without it, and the code
        // below dereferences them directly, so this fragment must be hosted as a child of an
        // OrderFormFragment.
        OrderListWithOrder orderStopLink = getOrderStopLink();
        DesignUtils.DesignLoader dl = getDesignLoader();

        if (!m_useWebView) {
            dl.setDesignListItemIncludedIcons(getActivity(), aq.id(R.id.orderDescriptionTextView).getTextView(), orderStopLink.order.getAdditionalInfo());
        }

        if (m_useWebView) {
            final WebView wv = (WebView) aq.id(R.id.designOrderDescriptionWebView).getView();
            wv.getSettings().setAllowFileAccess(true);

            // Layer type by API level: below 19 uses a software layer, exactly 19 switches to a
            // hardware layer only if the view is not already hardware accelerated, and above 19
            // always uses a hardware layer. For example, SDK 21 takes the hardware branch and SDK
            // 16 takes the software one.
            if (Build.VERSION.SDK_INT >= 19) {
                if (Build.VERSION.SDK_INT == 19) {
                    if (!wv.isHardwareAccelerated()) {
                        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // handles links on WebViews
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(TAG, "shouldOverrideUrlLoading");
                    // tel: links open the dialer and http/https links open an external viewer, and
                    // returning true keeps the WebView from loading them itself. Any other scheme,
                    // such as mailto:, goes to the default handling.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.d(TAG, "onPageStarted");
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "onPageFinished");
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.d(TAG, "onReceivedError");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e("Error", description);
                }
            });

            // Called after the file-access setting, layer type and WebViewClient are set, so they
            // are already in place for whatever the loader puts into the WebView; no TextView is
            // passed in this branch.
            dl.setDesignListItemIncludedIcons(getActivity(), null, orderStopLink.order.getAdditionalInfo(), wv);
        }
    }

    /**
     * Returns the parent only when it is an OrderFormFragment, otherwise null; the two getters
     * below pass that null on rather than throwing.
     */
    private OrderFormFragment getOrderFormFragment() {
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof OrderFormFragment) {
            return (OrderFormFragment) fragment;
        } else {
            return null;
        }
    }

    private OrderListWithOrder getOrderStopLink() {
        OrderFormFragment orderFormFragment = getOrderFormFragment();
        return (orderFormFragment != null) ? orderFormFragment.getOrderStopLink() : null;
    }

    private DesignUtils.DesignLoader getDesignLoader() {
        OrderFormFragment orderFormFragment = getOrderFormFragment();
        return (orderFormFragment != null) ? orderFormFragment.getDesignLoaderForOrder() : null;
    }

    private class OnDescribtionTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            OrderFormFragment parentFragment = getOrderFormFragment();
            if (parentFragment != null) {
                parentFragment.onTouch(v, event);
            }
            // Returning false leaves the event unconsumed, so the view still handles it after the
            // parent has seen it.
            return false;
        }
    }

    private class OnDescriptionLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            OrderFormFragment parentFragment = getOrderFormFragment();
            if (parentFragment != null) {
                parentFragment.onLongClick(v);
            }
            // Returning true consumes the long click, so no further long-click handling follows
            // the parent's.
            return true;
        }
    }
}
