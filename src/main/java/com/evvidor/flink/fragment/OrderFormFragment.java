/*
 * Shows a single order of a stop on a trip. It renders a per-customer header design into a WebView
 * or a TextView, along with a status image, navigation and order-line buttons, an optional quick
 * menu, and a child page that flips between two sub-fragments. onCreate reads the row ids and the
 * FAB-design flag, and onCreateView inflates a layout chosen from that flag and m_useWebView.
 * onActivityCreated wires every button through one click gateway. onResume loads the order, first
 * from the GlobalElements cache and then from OrderDAO, and redraws the header, status, buttons
 * and child page. Exit buttons store a NavigateToRequest on the application and finish the
 * activity, and GlobalElements also holds the state used to reopen the long-touch dialog.
 */
package com.evvidor.flink.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.database.OrderListColumns;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
import com.evvidor.flink.navigation.NavigationUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.Utils;

/**
 * Registers itself as the long-click and touch listener on the header view in updateHeader: a long
 * press opens the activity dialog, and a touch hides the FAB buttons while the finger is down.
 */
public class OrderFormFragment extends Fragment implements View.OnLongClickListener , View.OnTouchListener {
    private static final String TAG = "OrderFormFragment";

    /**
     * Argument keys written by createOrderFormFragment and read back in onCreate.
     */
    private static final String TRIP_ROW_ID = "TRIP_ROW_ID";
    private static final String STOP_ROW_ID = "STOP_ROW_ID";
    private static final String ORDER_ROW_ID = "ORDER_ROW_ID";
    /**
     * Key for the page index in saved instance state.
     */
    private static final String FLIPPER_PAGE_INDEX = "FLIPPER_PAGE_INDEX";
    /**
     * Tag of the single child page fragment inside flipperLinearLayout; it is used to find, remove
     * and replace that page.
     */
    private static final String FLIPPER_PAGE_TAG = "FLIPPER_PAGE_TAG";

    /**
     * Each id is -1 when its argument key is missing.
     */
    private long tripRowId;
    private long stopRowId;
    private long orderRowId;
    private AQuery aq;
    /**
     * 0 selects OrderFormPage1Fragment and any other value selects OrderFormPage2Fragment;
     * onClickShowOrderLinesButton toggles it between 0 and 1, and it survives re-creation through
     * onSaveInstanceState.
     */
    private int flipperPageIndex;

    /**
     * Order and its status, refreshed in each onResume; it stays null when neither the cache nor
     * the DAO finds the stop/order pair, and then the header, status and child page are left
     * untouched.
     */
    private OrderListWithOrder _orderStopLink;

    /**
     * Built in onResume from the order's customer number and order type, with design names "order"
     * and "order_line_list"; they are exposed through the getters at the end of the class.
     */
    private DesignUtils.DesignLoader designLoaderForOrder;
    private DesignUtils.DesignLoader designLoaderForOrderLineList;

    public long getStopRowId() {
        return this.stopRowId;
    }

    public long getOrderRowId() {
        return this.orderRowId;
    }

    /**
     * Creates a new instance of this fragment.
     */
    public static OrderFormFragment createOrderFormFragment(long tripRowId, long stopRowId, long orderRowId) {
        // The ids travel in the arguments bundle rather than in fields, so a fragment re-created
        // by the framework through the no-argument constructor still finds them in onCreate.
        OrderFormFragment fragment = new OrderFormFragment();

        Bundle args = new Bundle();
        args.putLong(TRIP_ROW_ID, tripRowId);
        args.putLong(STOP_ROW_ID, stopRowId);
        args.putLong(ORDER_ROW_ID, orderRowId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment; all state
     * comes from the arguments and saved state.
     */
    public OrderFormFragment() {
    }

    /**
     * When true, the header is rendered into designHeaderWebView; otherwise it goes into
     * designHeaderTextView with link handling set in onActivityCreated.
     */
    boolean m_useWebView = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment has to be built through
        // createOrderFormFragment.
        tripRowId = getArguments().getLong(TRIP_ROW_ID, -1);
        stopRowId = getArguments().getLong(STOP_ROW_ID, -1);
        orderRowId = getArguments().getLong(ORDER_ROW_ID, -1);

        // The page index is restored only on re-creation; a fresh instance starts at page 0, the
        // field default.
        if (savedInstanceState != null) {
            flipperPageIndex = savedInstanceState.getInt(FLIPPER_PAGE_INDEX);
        }

        // The FAB flag is fixed here because onCreateView, which runs later, picks the layout from
        // it; when no parameters are stored it stays false.
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        if ( parameterDTO != null )
        {
            this.useNewFABDesign = parameterDTO.use_fab_design_navigationbuttons;
        }
        else
        {
            this.useNewFABDesign = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the index lets a re-created fragment reopen the same child page.
        outState.putInt(FLIPPER_PAGE_INDEX, flipperPageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Used to store reference to order
        _orderStopLink = GlobalElements.getInstance().getArrayOrderListWithOrder(stopRowId, orderRowId);

        if (_orderStopLink == null) {
            // DAO fallback when the global cache has no entry for this stop/order pair.
            _orderStopLink = OrderDAO.getOrderListWithOrder(stopRowId, orderRowId, getActivity());
        }

        // Loaders are created only for a found order; updateHeader uses designLoaderForOrder under
        // the same non-null check.
        if (_orderStopLink != null) {
            designLoaderForOrder = DesignUtils.loadDesign(_orderStopLink.order.customerNo, "order", _orderStopLink.order.orderType);
            designLoaderForOrderLineList = DesignUtils.loadDesign(_orderStopLink.order.customerNo, "order_line_list", _orderStopLink.order.orderType);
        }

        // Header first, then status image, button visibility and child page; all of these need the
        // view, which exists by the time onResume runs.
        updateHeader();
        updateOrderStatusButtonsFragments();
        // Reopen the long-touch dialog if it should stay open
        if (GlobalElements.getInstance().orderFormFragment == this && GlobalElements.getInstance().orderFormFragmentKeepOpen) {
            this.onLongClick(GlobalElements.getInstance().orderFormFragment.getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;

        // Layout choice: WebView with FAB design gives fragment_order_form_web_newdesign, WebView
        // without FAB gives fragment_order_form_web, and no WebView gives fragment_order_form in
        // both designs.
        if(m_useWebView){
            if ( !this.useNewFABDesign ){
                layout = inflater.inflate(R.layout.fragment_order_form_web, container, false);
            }
            else
            {
                layout = inflater.inflate(R.layout.fragment_order_form_web_newdesign, container, false);
            }
        }else{
            layout = inflater.inflate(R.layout.fragment_order_form, container, false);
        }

        // aq is bound to this layout root, so every later aq.id lookup searches only this
        // fragment's views.
        aq = new AQuery(getActivity(), layout);

        return layout;
    }

    /**
     * When true, the buttons are FloatingActionButtons: they get tints instead of text, have no
     * divider or button bar, and are hidden during a touch.
     */
    boolean useNewFABDesign = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One listener serves every button and dispatches on view id; ids not listed in the switch
        // are only logged.
        ISingleClickGateway singleClickGateway = new SingleClickGateway();
        singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                switch (id) {
                    case R.id.navigateButton:
                        onClickNavigateButton(v);
                        break;
                    case R.id.navigateButtonMag:
                        onClickNavigateButtonMag(v);
                        break;
                    case R.id.showOrderLinesButton:
                        onClickShowOrderLinesButton(v);
                        break;
                    case R.id.order_homebtn:
                        onClickExitToMenu(v);
                        break;
                    case R.id.order_triplistbtn:
                        onClickExitToTripList(v);
                        break;
                    case R.id.order_stoplistbtn:
                        onClickExitToStoplist(v);
                        break;
                    case R.id.order_orderlistbtn:
                        onClickExitToOrderlist(v);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + id);
                        break;
                }
            }
        });

        ParametersDTO pdto = FLinkSettings.getParameterDTO(getActivity());
        // Both settings default to false when no parameters are stored, which hides the quick
        // menu.
        Boolean quickMenuEnabled = false;
        Boolean quickMenuOnlyIcons = false;
        if ( pdto != null )
        {
            quickMenuEnabled = pdto.quick_menu_enabled;
            quickMenuOnlyIcons = pdto.quick_menu_only_icons;
        }

        // The quick menu may be absent from the inflated layout, hence the repeated null checks.
        BottomNavigationView navigation = (BottomNavigationView) getView().findViewById(R.id.top_quickmenu_order);

        if ( quickMenuEnabled )
        {
            if ( navigation != null )
            {
                navigation.setVisibility(View.VISIBLE);
                // Marks the order item as the current screen in the quick menu.
                navigation.setSelectedItemId(R.id.order_orderbtn);
            }

            if ( quickMenuOnlyIcons )
            {
                if ( navigation != null ) navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
            }
            else
            {
                if ( pdto != null && navigation != null )
                {
                    // Menu titles come from translations; a failure here, such as a findItem
                    // returning null, is logged and the labels are still switched on below.
                    try {
                        Menu menu = navigation.getMenu();

                        if ( menu != null ) {
                            menu.findItem(R.id.order_homebtn).setTitle(QuickMenuAndTitlebarTranslations.get_Menu_title(getActivity()));
                            menu.findItem(R.id.order_triplistbtn).setTitle(QuickMenuAndTitlebarTranslations.get_Triplist_title(getActivity()));
                            menu.findItem(R.id.order_stoplistbtn).setTitle(QuickMenuAndTitlebarTranslations.get_Stoplist_title(getActivity()));
                            menu.findItem(R.id.order_orderlistbtn).setTitle(QuickMenuAndTitlebarTranslations.get_Orderlist_title(getActivity()));
                            menu.findItem(R.id.order_orderbtn).setTitle(QuickMenuAndTitlebarTranslations.get_Order_title(getActivity()));
                        }
                    }
                    catch ( Exception ex )
                    {
                        Log.d(TAG, "onActivityCreated - Cant set title of quickmenu buttons: " + ex.getMessage());
                    }

                    if ( navigation != null ) navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
                }
            }

            // Quick menu items are wired only when the menu is enabled.
            aq.id(R.id.order_homebtn).clicked(singleClickGateway);
            aq.id(R.id.order_triplistbtn).clicked(singleClickGateway);
            aq.id(R.id.order_stoplistbtn).clicked(singleClickGateway);
            aq.id(R.id.order_orderlistbtn).clicked(singleClickGateway);
        }
        else
        {
            if ( navigation != null ) navigation.setVisibility(View.GONE);
        }

        // Old design: the buttons show translated text. FAB design: image tint is applied only on
        // API 21 and up, background tint on every API, and any exception here is swallowed, so the
        // buttons keep their default look.
        if (!this.useNewFABDesign) {
            aq.id(R.id.navigateButton).text(TripDataTranslations.navigate());
            aq.id(R.id.navigateButtonMag).text(TripDataTranslations.navigate());
        } else {
            try {
                FloatingActionButton fabNavigate = (FloatingActionButton) getView().findViewById(R.id.navigateButton);
                FloatingActionButton fabNavigateMag = (FloatingActionButton) getView().findViewById(R.id.navigateButtonMag);
                FloatingActionButton fabLines = (FloatingActionButton) getView().findViewById(R.id.showOrderLinesButton);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (pdto.use_fab_navbut_order_image_color) {
                        fabNavigate.setImageTintList(ColorStateList.valueOf(pdto.i_fab_navbut_order_image_color));
                        fabNavigateMag.setImageTintList(ColorStateList.valueOf(pdto.i_fab_navbut_order_image_color));
                        fabLines.setImageTintList(ColorStateList.valueOf(pdto.i_fab_navbut_order_image_color));
                    }
                }

                if (pdto.use_fab_navbut_order_background_color) {
                    fabNavigate.setBackgroundTintList(ColorStateList.valueOf(pdto.i_fab_navbut_order_background_color));
                    fabNavigateMag.setBackgroundTintList(ColorStateList.valueOf(pdto.i_fab_navbut_order_background_color));
                    fabLines.setBackgroundTintList(ColorStateList.valueOf(pdto.i_fab_navbut_order_background_color));
                }
            } catch (Exception ex) {
            }
        }

        // TextView header: links are either auto-detected through the mask or handled through the
        // movement method, depending on the autoLinkText setting.
        if (!m_useWebView)
        {
            if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText) {
                aq.id(R.id.designHeaderTextView).getTextView().setAutoLinkMask(Linkify.ALL);
            } else {
                aq.id(R.id.designHeaderTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance()); // allow links
            }
        }

        // The navigation and order-lines buttons are wired whether or not the quick menu is
        // enabled.
        aq.id(R.id.navigateButton).clicked(singleClickGateway);
        aq.id(R.id.navigateButtonMag).clicked(singleClickGateway);
        aq.id(R.id.showOrderLinesButton).clicked(singleClickGateway);
    }

    /**
     * Returns true when usable coordinates exist. Order-level coordinates from the order's
     * additional info are checked first, but only if navigation_on_orderlevel is set. Commas
     * become dots, so "55,7" parses as 55.7, and the pair counts when at least one value is not
     * close to zero. Example: x "0,0" and y "12,5" give true because y is 12.5. Unparsable values
     * count as absent.
     */
    private boolean geocode_xy_exist() {

        boolean result = false;
        ParametersDTO pdto = FLinkSettings.getParameterDTO(getContext());

        if ( pdto != null && pdto.navigation_on_orderlevel ) {
            String str_geocodeX = OrderDAO.getOrderAddInfo_FieldValue(orderRowId, "__order_geocode_x");
            String str_geocodeY = OrderDAO.getOrderAddInfo_FieldValue(orderRowId, "__order_geocode_y");

            if ( str_geocodeX != null && str_geocodeY != null) {
                try {
                    double geocodeX = Double.parseDouble(str_geocodeX.replaceAll(",", "."));
                    double geocodeY = Double.parseDouble(str_geocodeY.replaceAll(",", "."));
                    if ( !Utils.closeToZero(geocodeX) || !Utils.closeToZero(geocodeY)) {
                        result = true;
                    }
                } catch ( Exception ex ) {
                }
            }
        }

        // Falls back to the stop's coordinates, using the same at-least-one-non-zero rule.
        if ( result == false ) {
            Stop stop = StopDAO.getStop(stopRowId, getContext());
            if (stop.stopGeocodeY != null && stop.stopGeocodeX != null && (!Utils.closeToZero(stop.stopGeocodeY) || !Utils.closeToZero(stop.stopGeocodeX))) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Only the FAB design hides buttons on touch; it is called on touch-down, and checkButtons
     * restores them.
     */
    private void hideAllButtons() {
        if ( this.useNewFABDesign ) {
            aq.id(R.id.navigateButton).gone();
            aq.id(R.id.navigateButtonMag).gone();
            aq.id(R.id.showOrderLinesButton).gone();
        }
    }
    /**
     * Recomputes button visibility from parameters and order data. navigateButton is shown when
     * coordinates exist and navigateButtonMag when they don't. The order-lines button needs a
     * non-empty line list and vejesedler turned off, and its look follows the current page.
     */
    private void checkButtons() {
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        boolean showNavigation = parameterDTO != null && parameterDTO.navigation_button_is_enabled;
        boolean showOrderLines = _orderStopLink != null && _orderStopLink.order.orderLines != null && !_orderStopLink.order.orderLines.isEmpty();

        // Hide orderLines button when vejesedler function is turned on
        if (parameterDTO != null && parameterDTO.usingVejesedler) {
            showOrderLines = false;
        }

        if (showNavigation) {
            if ( geocode_xy_exist() ) {
                aq.id(R.id.navigateButton).visible();
                aq.id(R.id.navigateButtonMag).gone();
            } else {
                aq.id(R.id.navigateButtonMag).visible();
                aq.id(R.id.navigateButton).gone();
            }
        } else {
            aq.id(R.id.navigateButton).gone();
            aq.id(R.id.navigateButtonMag).gone();
        }
        if (showOrderLines) {
            aq.id(R.id.showOrderLinesButton).visible();
            if ( !this.useNewFABDesign ) {
                // Old design: the background shows "show lines" on page 0 and "hide lines" on page
                // 1.
                if (flipperPageIndex == 0) {
                    aq.id(R.id.showOrderLinesButton).background(R.drawable.btn_show_lines);
                } else {
                    aq.id(R.id.showOrderLinesButton).background(R.drawable.btn_hide_lines);
                }
            } else {
                // FAB design: black icon on page 0, white icon on page 1.
                FloatingActionButton fab = (FloatingActionButton) getView().findViewById(R.id.showOrderLinesButton);
                if (flipperPageIndex == 0) {
                    fab.setImageResource(R.drawable.ic_description_black_24dp);
                } else {
                    fab.setImageResource(R.drawable.ic_description_white_24px);
                }
            }
        } else {
            aq.id(R.id.showOrderLinesButton).gone();
        }

        // Old design only: the divider appears only when both buttons show, and the whole button
        // bar is hidden when neither does.
        if ( !this.useNewFABDesign ) {
            if (showNavigation && showOrderLines) {
                aq.id(R.id.dividerBetweenButton).visible();
            } else {
                aq.id(R.id.dividerBetweenButton).gone();
            }

            if (showNavigation || showOrderLines) {
                aq.id(R.id.buttonsLayout).visible();
            } else {
                aq.id(R.id.buttonsLayout).gone();
            }
        }

    }

    /**
     * Does nothing until an order is loaded; it is called from onResume after the design loaders
     * are built.
     */
    private void updateHeader() {
        if(_orderStopLink!=null){
            if(!m_useWebView){
                // Using old designing with textview
                // init
                TextView textView = aq.id(R.id.designHeaderTextView).getTextView();
                // set text
                this.designLoaderForOrder.setDesignHeaderIncludedIcons(getActivity(), textView, _orderStopLink.order.getAdditionalInfo());
                textView.setOnLongClickListener(this);
                textView.setOnTouchListener(this);
            }else{
                // Using WebView
                // init
                WebView webView = (WebView) aq.id(R.id.designHeaderWebView).getView();

                // Lets the WebView load file: URLs.
                webView.getSettings().setAllowFileAccess(true);

                // Hardware acceleration need to have setting different for API19
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
                        if (!webView.isHardwareAccelerated()) {
                            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                        }
                    } else {
                        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    webView.setLayerType( WebView.LAYER_TYPE_SOFTWARE, null );
                }

                // WebViewClient
                WebViewClient webViewClient = new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Handle the link here
                        Log.d(TAG, "shouldOverrideUrlLoading");
                        // tel: links open the dialer and http/https links open an external viewer;
                        // returning true keeps the WebView from loading them itself, and other
                        // schemes get the default handling.
                        if (url.startsWith("tel:")) {
                            // Parse the uri
                            Uri uri = Uri.parse(url);
                            // Handle the phone event with intent
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                            return true;
                        }else if(url.startsWith("http:") || url.startsWith("https:")){
                            // Parse the uri
                            Uri uri = Uri.parse(url);
                            // Open the link with intent
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        }
                        // DEFAULT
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
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        Log.d(TAG, "onReceivedError");
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        Log.e("Error", description);
                    }
                };
                webView.setWebViewClient(webViewClient);
                // init
                Integer color = this.designLoaderForOrder.setDesignHeaderIncludedIcons(getActivity(), null, _orderStopLink.order.getAdditionalInfo(), webView);
                webView.setOnLongClickListener(this);
                webView.setOnTouchListener(this);
                UpdateColorInHeader(color);
            }
        }
    }

    /**
     * Applies the color to the status-list container; with null the existing background is kept.
     */
    public void UpdateColorInHeader(Integer color)
    {
        if ( color != null ) {
            int parentID = R.id.incluse_design_header_status_list;
            getView().findViewById(parentID).setBackgroundColor(color);
        }
    }

    private void updateOrderStatusButtonsFragments(){
        // With no order loaded, the status image, buttons and child page keep their previous
        // state.
        if (_orderStopLink != null) {
            // update status img
            if (_orderStopLink.status == OrderListColumns.STATUS_NOT_STARTED) {
                Utils.setStatusImage((ImageView) getView().findViewById(R.id.statusImageView), 1);
                getView().findViewById(R.id.statusImageView).setVisibility(View.INVISIBLE);
            } else {
                Utils.setStatusImage((ImageView) getView().findViewById(R.id.statusImageView), _orderStopLink.status);
                getView().findViewById(R.id.statusImageView).setVisibility(View.VISIBLE);
            }

            // Check buttons
            checkButtons();

            // Remove old fragment
            Fragment oldFragment = getChildFragmentManager().findFragmentByTag(FLIPPER_PAGE_TAG);
            // Removing the tagged page first keeps repeated onResume calls from stacking several
            // pages under the same tag.
            if (oldFragment != null) {
                getChildFragmentManager().beginTransaction().remove(oldFragment).commit();
            }

            // Add new fragment
            Fragment newFragment;
            // The page is rebuilt on every resume, using the current or restored index.
            if (flipperPageIndex == 0) {
                newFragment = OrderFormPage1Fragment.newInstance();
            } else {
                newFragment = OrderFormPage2Fragment.newInstance();
            }
            getChildFragmentManager().beginTransaction().add(R.id.flipperLinearLayout, newFragment, FLIPPER_PAGE_TAG).commit();
        }
    }

    /**
     * Both navigation buttons start the same navigation for this stop and order with the
     * application context; they differ only in which one checkButtons shows.
     */
    public void onClickNavigateButton(View btn) {
        Log.d("BRILABEX", "onClickNavigateButton(View view)");
        NavigationUtils.startNavigation(getActivity().getApplicationContext(), stopRowId, orderRowId);
    }

    public void onClickNavigateButtonMag(View btn) {
        NavigationUtils.startNavigation(getActivity().getApplicationContext(), stopRowId, orderRowId);
    }

    public void onClickShowOrderLinesButton(View btn) {
        // Toggles the page. Example: at index 0 the view is replaced by page 2 with go_up/go_out
        // and the index becomes 1; at index 1 it goes back to page 1 with go_in/go_down.
        // checkButtons then updates the button's look for the new index.
        if (flipperPageIndex == 0) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.go_up, R.anim.go_out);
            fragmentTransaction.replace(R.id.flipperLinearLayout, OrderFormPage2Fragment.newInstance(), FLIPPER_PAGE_TAG);
            fragmentTransaction.commit();
            flipperPageIndex = 1;
        } else {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.go_in, R.anim.go_down);
            fragmentTransaction.replace(R.id.flipperLinearLayout, OrderFormPage1Fragment.newInstance(), FLIPPER_PAGE_TAG);
            fragmentTransaction.commit();
            flipperPageIndex = 0;
        }
        checkButtons();
    }

    /**
     * Return to Menu
     *
     * button tap
     */
    public void onClickExitToMenu(View caller) {
        // -1 with no other argument is the request used for the menu. The request is stored on the
        // application before the activity finishes.
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L));
        getActivity().finish();
    }

    /**
     * Return to Triplist
     *
     * button tap
     */
    public void onClickExitToTripList(View caller) {
        // -1 with true is the request used for the trip list.
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L, true));
        getActivity().finish();
    }

    /**
     * Return to Stoplist
     *
     * button tap
     */
    public void onClickExitToStoplist(View caller) {
        // The trip row id selects the stop list of this trip.
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(tripRowId));
        getActivity().finish();
    }

    /**
     * Return to Orderlist
     *
     * button tap
     */
    public void onClickExitToOrderlist(View caller) {
        // Trip and stop row ids select the order list of this stop.
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(tripRowId, stopRowId));
        getActivity().finish();
    }

    /**
     * Long touch on order form shows the activity dialog
     */
    @Override
    public boolean onLongClick(View v) {
        // Registering this instance and clearing the keep-open flag lets onResume reopen the
        // dialog only when the flag is set to true again. Returns true so the long press is
        // consumed.
        FragmentActivity activity = getActivity();

        //Using for later refresh the window
        GlobalElements.getInstance().orderFormFragment = this;
        GlobalElements.getInstance().orderFormFragmentKeepOpen = false;

        OctivitiesDialogFragment.handleShowingOfActivityDialog(_orderStopLink, activity, getFragmentManager());

        return true;
    }

    /**
     * True from touch-down until the touch ends, so the buttons are hidden once and restored once
     * per gesture.
     */
    boolean hideAll = false;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // FAB design only: down hides the buttons, and up, cancel or outside restores them through
        // checkButtons. Returning false passes the event on to the view, so long presses and links
        // still work.
        if ( this.useNewFABDesign ) {
            Log.d("HSZTouch", String.valueOf(event.getAction()));
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP: {
                    if (hideAll) {
                        checkButtons();
                        hideAll = false;
                    }
                }
                break;
                case MotionEvent.ACTION_DOWN: {
                    if (!hideAll) {
                        hideAllButtons();
                        hideAll = true;
                    }
                }
                break;
                default:
                    break;
            }
        }
        return false;
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Getters/Setters
     * -------------------------------------------------------------------------------------------
     */

    public OrderListWithOrder getOrderStopLink() {
        return _orderStopLink;
    }

    /**
     * Reads the stop from the DAO on every call; nothing is cached.
     */
    public Stop getStop() {
        FragmentActivity activity = getActivity();
        Stop stop = StopDAO.getStop(stopRowId, activity);
        return stop;
    }

    public DesignUtils.DesignLoader getDesignLoaderForOrder() {
        return designLoaderForOrder;
    }

    public DesignUtils.DesignLoader getDesignLoaderForOrderLineList() {
        return designLoaderForOrderLineList;
    }

    /**
     * Does nothing; button clicks go through the gateway listener set in onActivityCreated.
     */
    public void onClick(View view) {
    }
}
