/*
 * Supplies the default answers for a send-no-store action item. It keeps the context, master data
 * and order given to the constructor and exposes them to subclasses through protected getters.
 * Each interface method returns a fixed value: no execution, no tab or prompt text, a map marker
 * icon, and action and popup menu enabled. A subclass overrides only the decisions it changes, as
 * StandardSendNoStoreHandler does with actionEnabled.
 */
package com.evvidor.flink.fragment.registrations.sendnostore.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class BaseSendNoStoreHandler implements OctivitiesItemHandlerInterface {
    private static final String TAG = "BaseSendNoStoreHandler";

    /**
     * Private, so subclasses reach it only through getContext; the icon getter also needs it to
     * resolve the drawable resource.
     */
    private Context _context;

    /**
     * Package-private, so classes in this package can read these two fields directly as well as
     * through the getters.
     */
    OctivityMasterDataDTO _octivityMasterData;
    Order _order;

    protected Context getContext() {
        return _context;
    }

    protected OctivityMasterDataDTO getOctivityMasterData(){
        return _octivityMasterData;
    }

    protected Order getOrder(){
        return _order;
    }

    /**
     * Constructor.
     * @param context The activity instance that wants to get a handler.
     * @param octivityMasterData The octivitiy master data to evaluate
     * @param order The order the handler works on
     */
    public BaseSendNoStoreHandler(Context context, OctivityMasterDataDTO octivityMasterData, Order order){
        _context = context;
        _octivityMasterData = octivityMasterData;
        _order = order;
    }

    // Overrides standard implementation
    public boolean execute() { return false; };
    public CharSequence getActivityTabText() {
        return null;
    }
    /**
     * The drawable is loaded from resources on every call, so the stored context must still be
     * usable when the icon is requested.
     */
    public Drawable getIconForActionBarItem() { return ContextCompat.getDrawable(_context, R.drawable.ic_map_marker);}
    public boolean actionEnabled() { return true; };
    public boolean popupmenuEnabled() {
        return true;
    }
    public CharSequence getActivityPromptText (){
        return null;
    }
}
