package com.evvidor.flink.fragment.registrations;

import androidx.fragment.app.Fragment;

/**
 * Base for registration tabs; the host calls these callbacks to load, check, save, cancel and
 * close each tab.
 */
abstract public class TabBaseRegistrationFragment extends Fragment {

    /*
     CALLBACK - call back registration tab before closing.
     */
    abstract public void afterClosing();

    /*
     CALLBACK - call back registration tab precheck done.

     @return
     notHandled, handled or cancelled
     */
    abstract public ClickDoneResult precheckDone();

    /*
     CALLBACK - save special data of the tab.

     @return
     result code of the save
     */
    abstract public int saveSpecialData();


    /*
     CALLBACK - load special data of the tab.

     @return
     result code of the load
     */
    abstract public int loadSpecialData();

    /*
     CALLBACK - save the registration data of the tab.
     */
    abstract public void saveRegistrationData();

    /**
     * Result of precheckDone and clickDone: notHandled lets the host continue, handled means the
     * tab took care of the click, cancelled stops it.
     */
    public enum ClickDoneResult {notHandled, handled, cancelled};
    /*
     CALLBACK - call back registration tab cancelled.
     */
    abstract public  void cancelRegistrationData();

    /*
     CALLBACK - registration done button was clicked.

     @return
     return notHandled if not handled, handled if handled  OR cancelled if cancelled.
     */
    abstract public ClickDoneResult clickDone();

}
