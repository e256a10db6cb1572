/*
 * Describes one dynamic field by name and level, a function type, field, field type and level, and
 * a where-field, where-values and where-level, all as strings read from camelCase JSON keys.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class DynamicfieldsitemDTO {

	@SerializedName("fieldname")
	public String fieldname;

	@SerializedName("fieldLevel")
	public String fieldlevel;

	@SerializedName("functionType")
	public String funktiontype;

	@SerializedName("functionField")
	public String funktionfield;

	@SerializedName("functionFieldType")
	public String funktionfieldtype;

	@SerializedName("functionFieldLevel")
	public String funktionfieldlevel;

	@SerializedName("whereField")
	public String wherefield;

	@SerializedName("whereValues")
	public String wherevalues;

	@SerializedName("whereLevel")
	public String wherelevel;
}
