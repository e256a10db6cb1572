/*
 * Turns three picklists (columns, lines, cells) into grid master data, builds header and body rows
 * of view cells from it, and moves registration values into and out of those cells.
 * BuildDefinition must run first. It loads the picklists, builds and sorts the column, line and
 * cell master data, and creates one header line plus one body line per master line, with one cell
 * per column. The body lines stored in _bodyLines are the shared state that setRegistrationData,
 * getRegistrationData, saveViewValues and checkRequiredFields all walk. GridPropertySelector
 * decides each body cell's kind and whether it can be edited.
 */
package com.evvidor.flink.fragment.registrations.grid;

import android.content.Context;

import com.evvidor.flink.api.dto.OrderGridLineDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.GridFormRegCellDTO;
import com.evvidor.flink.api.dto.store.GridFormRegLineDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.registrations.grid.objects.BoolBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.DateEditBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.DateViewBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridBodyLine;
import com.evvidor.flink.fragment.registrations.grid.objects.GridCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridHeaderCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridHeaderLine;
import com.evvidor.flink.fragment.registrations.grid.objects.GridLine;
import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataBase;
import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataColumn;
import com.evvidor.flink.fragment.registrations.grid.objects.GridMasterDataLine;
import com.evvidor.flink.fragment.registrations.grid.objects.LongEditBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.LongViewBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.TextEditBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.TextViewBodyCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GridManager {
    private Context _context;
    private OctivityAdditionalInfoDTO _additionalInfoDTO;
    private String _columnPicklistId;
    private List<PickitemDTO> _columnPicklist;
    private String _linePicklistId;
    private List<PickitemDTO> _linePicklist;
    private String _cellPicklistId;
    private List<PickitemDTO> _cellPicklist;
    private List<GridMasterDataColumn> _masterDataColumns;
    private List<GridMasterDataLine> _masterDataLines;
    private List<GridMasterDataCell> _masterDataCells;
    /**
     * After BuildDefinition this holds a single GridHeaderLine.
     */
    private List<GridLine> _headerLines;
    /**
     * Only GridBodyLine instances are added here, which is why the methods below cast every entry
     * to GridBodyLine without checking.
     */
    private List<GridLine> _bodyLines;
    private List<OrderGridLineDTO> _orderGridLines;
    long _orderRowId;

    public List<GridMasterDataColumn> getMasterDataColumns() {
        return (_masterDataColumns);
    }

    public List<GridMasterDataLine> getMasterDataLines() {
        return (_masterDataLines);
    }

    public List<GridMasterDataCell> getMasterDataCells() {
        return (_masterDataCells);
    }

    public List<GridLine> getHeaderLines() {
        return (_headerLines);
    }

    public List<GridLine> getBodyLines() {
        return (_bodyLines);
    }

    public GridManager(Context context, OctivityAdditionalInfoDTO additionalInfoDTO, long rowId) {
        _context = context;
        _additionalInfoDTO = additionalInfoDTO;
        _orderRowId = rowId;
    }

    /**
     * The lists are reset before the null check, so with no grid definition every getter returns
     * an empty list rather than null or data from an earlier build. The steps run in dependency
     * order: picklists feed the master data, sorted columns and lines drive header and body
     * construction, and body cells look up master cells. The listener is handed to every body
     * cell.
     */
    public void BuildDefinition(GridCell.AdjustSizeListener adjustSizeListener) {
        _masterDataColumns = new ArrayList<GridMasterDataColumn>();
        _masterDataLines = new ArrayList<GridMasterDataLine>();
        _masterDataCells = new ArrayList<GridMasterDataCell>();
        _headerLines = new ArrayList<GridLine>();
        _bodyLines = new ArrayList<GridLine>();

        if (_additionalInfoDTO == null || _additionalInfoDTO.grid == null)
            return;

        buildPicklists();
        buildColumns();
        buildMasterLines();
        buildMasterCells();
        buildHeaderLines();
        buildBodyLines(adjustSizeListener);
    }

    private void buildPicklists() {
        _columnPicklistId = _additionalInfoDTO.grid.columnPicklistId;
        _columnPicklist = buildPicklist(_columnPicklistId);
        _linePicklistId = _additionalInfoDTO.grid.linePicklistId;
        _linePicklist = buildPicklist(_linePicklistId);
        _cellPicklistId = _additionalInfoDTO.grid.cellPicklistId;
        _cellPicklist = buildPicklist(_cellPicklistId);

    }

    /**
     * Loads the picklist items and has PicklistDAO attach their additional info, which the build
     * methods read for Width, HeaderText, LineBreak, LineKeyId and ColumnKeyId.
     */
    private List<PickitemDTO> buildPicklist(String picklistId) {
        List<PickitemDTO> picklistItems = PicklistDAO.getPicklist(picklistId);
        PicklistDAO.buildAdditionalInfo(picklistId, picklistItems);
        return (picklistItems);
    }

    /**
     * Settings that are not present fall back to a width of 100, header text equal to the column
     * name, and no line break.
     */
    private void buildColumns() {
        GridMasterDataColumn masterDataColumn;
        int width;
        String headerText;
        boolean lineBreak;
        _masterDataColumns = new ArrayList<GridMasterDataColumn>();
        for (PickitemDTO columnPick : _columnPicklist) {
            masterDataColumn = new GridMasterDataColumn();
            masterDataColumn.buildBaseInfo(columnPick);
            width = GridMasterDataBase.getAddInfoInt(columnPick.additionalInfo, "Width", 100);
            masterDataColumn.setWidth(width);
            headerText = GridMasterDataBase.getAddInfoString(columnPick.additionalInfo, "HeaderText", masterDataColumn.getName());
            masterDataColumn.setHeaderText(headerText);
            lineBreak = GridMasterDataBase.getAddInfoBoolean(columnPick.additionalInfo, "LineBreak", false);
            masterDataColumn.setLineBreak(lineBreak);
            _masterDataColumns.add(masterDataColumn);
        }
        // Screen order follows each column's sorting value; Collections.sort is stable, so columns
        // with equal sorting values keep their picklist order.
        Collections.sort(_masterDataColumns, new GridColumnComparator());
    }

    private void buildMasterLines() {
        GridMasterDataLine masterDataLine;
        _masterDataLines = new ArrayList<GridMasterDataLine>();
        for (PickitemDTO linePick : _linePicklist) {
            masterDataLine = new GridMasterDataLine();
            masterDataLine.buildBaseInfo(linePick);
            _masterDataLines.add(masterDataLine);
        }
        Collections.sort(_masterDataLines,new GridLineComparator());
    }

    private void buildMasterCells() {
        GridMasterDataCell masterDataCell;
        _masterDataCells = new ArrayList<GridMasterDataCell>();
        for (PickitemDTO cellPick : _cellPicklist) {
            masterDataCell = new GridMasterDataCell();
            masterDataCell.buildBaseInfo(cellPick);
            // These two keys tie each master cell to one line and one column, and
            // findMasterDataCell matches on them.
            masterDataCell.setLineKeyId(GridMasterDataBase.getAddInfoString(cellPick.additionalInfo, "LineKeyId", ""));
            masterDataCell.setColumnKeyId(GridMasterDataBase.getAddInfoString(cellPick.additionalInfo, "ColumnKeyId", ""));
            _masterDataCells.add(masterDataCell);
        }
        // Sorted order decides which master cell findMasterDataCell returns when several share the
        // same line and column keys: the one with the lowest sorting value.
        Collections.sort(_masterDataCells,new GridCellComparator());
    }

    /**
     * The header cells follow the sorted column order, the same order buildBodyLines uses, so
     * header and body cells line up column by column.
     */
    private void buildHeaderLines() {
        _headerLines=new ArrayList<GridLine>();
        GridHeaderLine headerLine=new GridHeaderLine();
        GridHeaderCell headerCell;
        for(GridMasterDataColumn column:_masterDataColumns) {
            headerCell =new GridHeaderCell(_context,column);
            headerLine.getCells().add(headerCell);
        }
        _headerLines.add(headerLine);
    }

    /**
     * Produces a full rectangle: every master line crossed with every column. For example, 3 lines
     * and 4 columns give 3 body lines of 4 cells each, whether or not a master cell exists for
     * each position.
     */
    private void buildBodyLines(GridCell.AdjustSizeListener adjustSizeListener) {
        _bodyLines=new ArrayList<GridLine>();
        GridBodyLine bodyLine;
        GridBodyCell bodyCell;
        GridMasterDataCell masterDataCell;

        for(GridMasterDataLine line: _masterDataLines) {
            bodyLine=new GridBodyLine(line);
            for(GridMasterDataColumn column:_masterDataColumns) {
                masterDataCell=findMasterDataCell(line.getKeyId(),column.getKeyId());
                // masterDataCell may be null here, in which case property lookups fall back to the
                // line and column settings.
                bodyCell=createBodyCell(column, line, masterDataCell);
                bodyCell.setAdjustSizeListener(adjustSizeListener);
                bodyLine.getCells().add(bodyCell);
            }
            _bodyLines.add(bodyLine);
        }
    }

    /**
     * Scans linearly and returns the first match in sorted order, or null when no cell definition
     * covers this line and column pair.
     */
    private GridMasterDataCell findMasterDataCell(String lineKeyId,String columnKeyId) {
        for(GridMasterDataCell cell:_masterDataCells) {
            if(cell.getLineKeyId().equals(lineKeyId) && cell.getColumnKeyId().equals(columnKeyId) ) {
                return cell;
            }
        }
        return(null);
    }

    /**
     * The type is resolved from the cell and then the column, while read-only also consults the
     * line. For example, a column typed "Long" with no cell type, on a line marked read-only,
     * yields a LongViewBodyCell. Type matching ignores case, and any unknown type falls back to a
     * read-only TextViewBodyCell. Bool cells receive the read-only flag as an argument instead of
     * having separate view and edit classes.
     */
    private GridBodyCell createBodyCell(GridMasterDataColumn column, GridMasterDataLine line, GridMasterDataCell cell) {
        String cellType=GridPropertySelector.getType(column,cell);
        if(cellType.equalsIgnoreCase("text")){
            if(GridPropertySelector.getReadOnly(column,line,cell)){
                return (new TextViewBodyCell(_context,column,line,cell));
            } else
                return (new TextEditBodyCell(_context,column,line,cell));
        }else if(cellType.equalsIgnoreCase("long")){
            if(GridPropertySelector.getReadOnly(column,line,cell)){
                return (new LongViewBodyCell(_context,column,line,cell));
            } else
                return (new LongEditBodyCell(_context,column,line,cell));
        }else if(cellType.equalsIgnoreCase("date")){
            if(GridPropertySelector.getReadOnly(column,line,cell)){
                return (new DateViewBodyCell(_context,column,line,cell));
            } else
                return(new DateEditBodyCell(_context,column,line,cell));
        }else if(cellType.equalsIgnoreCase("bool")){
            return  (new BoolBodyCell(_context,column,line,cell,GridPropertySelector.getReadOnly(column,line,cell)));
        }
        return (new TextViewBodyCell(_context, column, line, cell));
    }

    /**
     * Matches incoming values to existing cells by line key and column key. Entries for unknown
     * lines or columns are skipped, and cells not mentioned keep their current value. If the same
     * cell appears twice, the later entry wins because each one overwrites through
     * setValueFromString. Null input leaves the grid unchanged.
     */
    public void setRegistrationData(List<GridFormRegLineDTO> registredLines) {
        GridFormRegLineDTO registredLine;
        GridFormRegCellDTO registredCell;
        if (registredLines == null)
            return;
        for (int i = 0; i < registredLines.size(); i++) {
            registredLine = registredLines.get(i);
            GridBodyLine gridLine=findLine(registredLine.lineId);

            if(gridLine==null)
                continue;
            for (int j = 0; j < registredLine.cells.size(); j++) {
                registredCell=registredLine.cells.get(j);
                GridBodyCell gridCell = (GridBodyCell)findCell(gridLine.getCells(),registredCell.columnId);
                if(gridCell == null)
                    continue;
                gridCell.setValueFromString(registredCell.value);
            }
        }
    }

    /**
     * Emits one DTO per body line and one per cell, in grid order. It uses the same line and
     * column key ids that setRegistrationData matches on, so its output can be fed back to restore
     * the values. The column name is added next to the id.
     */
    public List<GridFormRegLineDTO> getRegistrationData() {
        List<GridFormRegLineDTO> registredLines=new ArrayList<GridFormRegLineDTO>();
        GridFormRegLineDTO registredLine;
        GridFormRegCellDTO registredCell;
        for(GridLine line: _bodyLines) {
            GridBodyLine bodyLine=(GridBodyLine)(line);
            registredLine=new GridFormRegLineDTO();
            registredLine.lineId=bodyLine.getMasterDataLine().getKeyId();
            registredLine.cells=new ArrayList<GridFormRegCellDTO>();
            registredLines.add(registredLine);
            for(GridCell cell:bodyLine.getCells()) {
                GridBodyCell bodyCell=(GridBodyCell)cell;
                registredCell=new GridFormRegCellDTO();
                registredCell.columnId=bodyCell.getMasterDataColumn().getKeyId();
                registredCell.columnName=bodyCell.getMasterDataColumn().getName();
                registredCell.value=bodyCell.getValueAsString();
                registredLine.cells.add(registredCell);
            }
        }
        return(registredLines);
    }

   /**
    * Returns false at the first cell whose saveViewValue fails. Cells before it have already
    * saved, and cells after it are not visited.
    */
   public boolean saveViewValues() {
        for(GridLine line: _bodyLines) {
            GridBodyLine bodyLine=(GridBodyLine)(line);
            for(GridCell cell:bodyLine.getCells()) {
                GridBodyCell bodyCell=(GridBodyCell)cell;
                if(!bodyCell.saveViewValue())
                    return(false);
            }
        }
        return(true);
    }

    /**
     * Returns false at the first cell that fails its required check, walking line by line and then
     * column by column; an empty grid passes.
     */
    public boolean checkRequiredFields() {
        for(GridLine line: _bodyLines) {
            GridBodyLine bodyLine=(GridBodyLine)(line);
            for(GridCell cell:bodyLine.getCells()) {
                GridBodyCell bodyCell=(GridBodyCell)cell;
                if(!bodyCell.checkRequired())
                    return(false);
            }
        }
        return(true);
    }

    private GridBodyLine findLine(String lineKeyId) {
        for(GridLine line: _bodyLines) {
            GridBodyLine bodyLine=(GridBodyLine)(line);
            if(bodyLine.getMasterDataLine().getKeyId().equals(lineKeyId)) {
                return(bodyLine);
            }
        }
        return(null);
    }

    /**
     * Matches on the cell's column key id and returns the first such cell, or null.
     */
    private GridCell findCell(List<GridCell> cells,String cellKeyId) {
        for(GridCell cell: cells) {
            if(cell.getMasterDataColumn().getKeyId().equals(cellKeyId)) {
                return(cell);
            }
        }
        return(null);
    }

    private class GridColumnComparator implements Comparator<GridMasterDataColumn> {
        public int compare(GridMasterDataColumn x, GridMasterDataColumn y) {
            return compareInt(x.getSorting(), y.getSorting());
        }
    }

    private class GridLineComparator implements Comparator<GridMasterDataLine> {
        public int compare(GridMasterDataLine x, GridMasterDataLine y) {
            return compareInt(x.getSorting(), y.getSorting());
        }
    }

    private class GridCellComparator implements Comparator<GridMasterDataCell> {
        public int compare(GridMasterDataCell x, GridMasterDataCell y) {
            return compareInt(x.getSorting(), y.getSorting());
        }
    }

    /**
     * Compares explicitly instead of subtracting, so extreme sorting values cannot overflow into
     * the wrong sign.
     */
    private int compareInt(int x, int y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }
}
