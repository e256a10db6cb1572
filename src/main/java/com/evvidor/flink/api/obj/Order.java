/*
 * Order record with its identity, customer, type and checksum fields, plus optional line lists and
 * customer; the additional info comes from the BaseAdditionalInfo parent.
 */
package com.evvidor.flink.api.obj;

import com.evvidor.flink.api.dto.CustomerDTO;
import com.evvidor.flink.api.dto.OrderGridLineDTO;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;

import java.util.List;

public class Order extends BaseAdditionalInfo {
	public Long rowId;
	public String orderId;
	public long customerNo;
	public String reference;
	public String orderType;
	public String orderSubtype = "";
	public String orderDatetime;
	public long hidden = 0;
	public String md5;
	public List<OrderLineAndOrderDTO> allOrderLines;
	public List<OrderLineDTO> orderLines;
	public List<OrderGridLineDTO> gridLines;
	public CustomerDTO customer;

	/**
	 * Reports whether the order lines have been loaded; an empty list still counts as set.
	 */
	public boolean orderLinesSet() {
		return orderLines != null;
	}
}
