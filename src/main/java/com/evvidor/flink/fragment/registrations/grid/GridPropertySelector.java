/*
 * Resolves per-cell grid settings by checking master data in precedence order and returning the
 * first non-null value, or a fixed default when no level sets one. Read-only and blank-zero
 * consult the cell, line and column. The other properties consult only the cell and column,
 * because the two-argument getAddInfos passes a null line. Also converts dates to and from
 * dd-MM-yyyy text, using epoch zero as the empty value.
 */
package com.evvidor.flink.fragment.registrations.grid;

import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataBase;
import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataColumn;
import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GridPropertySelector {

    /**
     * Returns "text" when neither the cell nor the column sets a type; GridManager compares the
     * result ignoring case.
     */
    public static String getType(GridMasterDataColumn column, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getType() != null) {
                return masterDataBase.getType();
            }
        }
        return ("text");
    }

    public static boolean getReadOnly(GridMasterDataColumn column, GridMasterDataLine line, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, line, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getReadOnly() != null) {
                return masterDataBase.getReadOnly();
            }
        }
        return (false);
    }

    public static boolean getBlankZero(GridMasterDataColumn column, GridMasterDataLine line, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, line, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getBlankZero() != null) {
                return masterDataBase.getBlankZero();
            }
        }
        return (false);
    }

    public static boolean getSignedNumber(GridMasterDataColumn column, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getSignedNumber() != null) {
                return masterDataBase.getSignedNumber();
            }
        }
        return (false);
    }

    public static String getDefaultValueString(GridMasterDataColumn column, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getDefaultValue() != null) {
                return masterDataBase.getDefaultValue();
            }
        }
        return ("");
    }

    /**
     * Non-numeric or empty default text gives 0. For example, "42" gives 42, but "4.2" gives 0
     * because parseLong accepts only whole numbers.
     */
    public static long getDefaultValueLong(GridMasterDataColumn column, GridMasterDataCell cell) {
        long result;
        String strValue = getDefaultValueString(column, cell);
        try {
            result = Long.parseLong(strValue);
        } catch (Exception e) {
            result = 0;
        }
        return (result);
    }

    /**
     * Only "true", in any letter case, gives true; anything else, including an empty default,
     * gives false.
     */
    public static boolean getDefaultValueBool(GridMasterDataColumn column, GridMasterDataCell cell) {
        String strValue = getDefaultValueString(column, cell);
        return (strValue.equalsIgnoreCase("true"));
    }

    /**
     * stringToDate already maps unparseable text to Date(0), so an invalid default yields the
     * epoch date, which dateToString renders as empty.
     */
    public static Date getDefaultValueDate(GridMasterDataColumn column, GridMasterDataCell cell) {
        Date result;
        String strValue = getDefaultValueString(column, cell);
        try {
            result = stringToDate(strValue);
        } catch (Exception e) {
            result = new Date(0);
        }
        return (result);
    }

    public static boolean getUseMinMax(GridMasterDataColumn column, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getUseMinMax() != null) {
                return masterDataBase.getUseMinMax();
            }
        }
        return (false);
    }

    /**
     * Returns 0 when neither the cell nor the column defines a minimum; getMax falls back to 0 in
     * the same way.
     */
    public static long getMin(GridMasterDataColumn column, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getMin() != null) {
                return masterDataBase.getMin();
            }
        }
        return (0);
    }

    public static long getMax(GridMasterDataColumn column, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getMax() != null) {
                return masterDataBase.getMax();
            }
        }
        return (0);
    }

    public static boolean getRequired(GridMasterDataColumn column, GridMasterDataCell cell) {
        List<GridMasterDataBase> masterDataBases = getAddInfos(column, cell);
        for (GridMasterDataBase masterDataBase : masterDataBases) {
            if (masterDataBase.getRequired() != null) {
                return masterDataBase.getRequired();
            }
        }
        return (false);
    }

    /**
     * Two-argument form for properties that the line cannot override.
     */
    private static List<GridMasterDataBase> getAddInfos(GridMasterDataBase column, GridMasterDataBase cell) {
        return (getAddInfos(column, null, cell));
    }

    // Most specific first: cell, then line, then column
    private static List<GridMasterDataBase> getAddInfos(GridMasterDataBase column, GridMasterDataLine line, GridMasterDataBase cell) {
        // Null levels are left out, so a missing cell definition just lets the line or column
        // settings apply.
        List<GridMasterDataBase> masterDataBases = new ArrayList<GridMasterDataBase>();
        if (cell != null) {
            masterDataBases.add(cell);
        }
        if (line != null) {
            masterDataBases.add(line);
        }
        if (column != null) {
            masterDataBases.add(column);
        }
        return (masterDataBases);
    }

    /**
     * Parses in the default time zone. Any failure, including null or malformed text, returns
     * Date(0) instead of throwing.
     */
    public static Date stringToDate(String strDate) {
        Date result;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            result = formatter.parse(strDate);
        } catch (Exception e) {
            result = new Date(0);
        }
        return (result);
    }

    /**
     * Null and epoch zero both render as an empty string, matching the value stringToDate returns
     * on failure.
     */
    public static String dateToString(Date date) {
        String result;
        if (date == null || date.getTime() == 0) {
            result = "";
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            result = formatter.format(date);
        }
        return (result);
    }
}
