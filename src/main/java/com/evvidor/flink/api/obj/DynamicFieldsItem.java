/*
 * Plain holder of field names, levels, filter values and function settings, all as strings and
 * with no behaviour.
 */
package com.evvidor.flink.api.obj;

public class DynamicFieldsItem {
    public String fieldname;
    public String fieldlevel;
    public String wherefield;
    public String wherevalues;
    public String wherelevel;
    public String funktiontype;
    public String funktionfieldtype;
    public String funktionfield;
    public String funktionfieldlevel;
}
