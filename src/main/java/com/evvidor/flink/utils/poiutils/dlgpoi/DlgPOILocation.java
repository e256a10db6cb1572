/*
 * Adds a server POI ID, a type, an amount and a planning area to the base POI location, and
 * derives its short label and colors from the type. copyToResult carries these fields into a
 * DlgPOILocationResult for JSON output.
 */
package com.evvidor.flink.utils.poiutils.dlgpoi;

import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOILocationResult;

public class DlgPOILocation extends BasePOILocation {
        /**
         * Server-side POI ID. DlgPOIUtils matches it against the fetched list to choose delete,
         * update or create.
         */
        private String LocusPoiID;
        private String _type;
        private String _amount;
        private String _planningArea;

        public String getLocusPoiID() {
                return LocusPoiID;
        }

        public void setLocusPoiID(String LocusPoiID) {
                this.LocusPoiID = LocusPoiID;
        }

        public String getType() {
                return _type;
        }
        public void setType(String type) {
                _type = type;
        }

        public String getAmount() {
                return _amount;
        }
        public void setAmount(String amount) {
                _amount = amount;
        }

        public String getPlanningArea() {
                return _planningArea;
        }
        public void setPlanningArea(String planningArea) {
                _planningArea = planningArea;
        }

        public String getShortDescription1() {
                return getPOINo();
        }
        /**
         * Gives a one-letter label from the type: "Port" gives "P", and an empty type stays "".
         */
        public String getShortDescription2()
        {
                String str = getType();

                if (!str.isEmpty())
                {
                        // This test comes first because "Silobatteri" would otherwise give "S",
                        // the same label as SILO. Case is ignored.
                        if(str.equalsIgnoreCase(DlgPOIUtils.BATTERI)) {
                                str = "B";
                        } else {
                                str = str.substring(0, 1);
                        }
                }

                return str;
        }
        public String getLongDescription() {
                // An empty amount gives the name plus a space. Amount "500" with name "North"
                // gives "North - 500 Kg".
                String amount = (getAmount().equalsIgnoreCase(""))? " ": " - " + getAmount()+ " Kg";
                return getName() + amount;
        }

        public int getBackColor ()
        {
                // Types match ignoring case, and any other type falls back to the base color. SILO
                // and BATTERI share one value.
                if (getType().equalsIgnoreCase(DlgPOIUtils.SILO)) {
                        return 0xff00ff00;

                } else if (getType().equalsIgnoreCase(DlgPOIUtils.PORT)) {
                        return 0xff0000ff;

                } else if (getType().equalsIgnoreCase(DlgPOIUtils.DRIVEWAY)) {
                        return 0xffffff00;

                } else if (getType().equalsIgnoreCase(DlgPOIUtils.BATTERI)) {
                        return 0xff00ff00;

                } else {
                        return super.getBackColor();
                }
        }

        public int getTextColor()
        {
                // Of the known types, only PORT differs from the others here.
                if (getType().equalsIgnoreCase(DlgPOIUtils.SILO)) {
                        return 0xff000000;

                } else if (getType().equalsIgnoreCase(DlgPOIUtils.PORT)) {
                        return 0xffffffff;

                } else if (getType().equalsIgnoreCase(DlgPOIUtils.DRIVEWAY)) {
                        return 0xff000000;

                } else if (getType().equalsIgnoreCase(DlgPOIUtils.BATTERI)) {
                        return 0xff000000;

                } else {
                        return super.getTextColor();
                }
        }

        /**
         * super fills the base fields first. The cast requires a DlgPOILocationResult, such as one
         * from DlgPOIUtilsFactory.getNewPOILocationResult.
         */
        public void copyToResult(BasePOILocationResult result)
        {
                super.copyToResult(result);
                DlgPOILocationResult dlgresult = (DlgPOILocationResult)result;
                dlgresult._type = _type;
		dlgresult._amount = _amount;
		dlgresult._planningArea = _planningArea;
                // Semicolons in name and amount become commas, so "A;B" gives "A,B". Nulls are
                // skipped, and type and planning area are copied unchanged.
                if (dlgresult._name != null) {
                        dlgresult._name = dlgresult._name.replaceAll(";", ",");
                }
		if (dlgresult._amount != null) {
                        dlgresult._amount = dlgresult._amount.replaceAll(";", ",");
                }
        }
}
