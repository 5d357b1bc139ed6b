/*
 * Event carrying four independent flags about bus and scenic-ticket orders; each starts false
 * until set.
 */
package com.wellebex.ticket.object;

/**
 * 订单状态变化事件（EventBus），setter 可链式调用
 */
public class OrderStatusChangeMsg {

	/** 汽车票支付成功 */
	private boolean busTikcetPaySuccess;
	/** 汽车票订单状态改变 */
	private boolean busTicketStatusChanged;
	/** 景区门票支付成功 */
	private boolean tourTikcetPaySuccess;
	/** 景区门票订单状态改变 */
	private boolean tourTicketStatusChanged;

	public boolean isBusTikcetPaySuccess() {
		return busTikcetPaySuccess;
	}

	/**
	 * Returns this so flags chain, e.g. new
	 * OrderStatusChangeMsg().setBusTikcetPaySuccess(true).setBusTicketStatusChanged(true) sets
	 * both in one expression.
	 */
	public OrderStatusChangeMsg setBusTikcetPaySuccess(boolean busTikcetPaySuccess) {
		this.busTikcetPaySuccess = busTikcetPaySuccess;
		return this;
	}

	public boolean isBusTicketStatusChanged() {
		return busTicketStatusChanged;
	}

	public OrderStatusChangeMsg setBusTicketStatusChanged(boolean busTicketStatusChanged) {
		this.busTicketStatusChanged = busTicketStatusChanged;
		return this;
	}

	public OrderStatusChangeMsg setTourTikcetPaySuccess(boolean tourTikcetPaySuccess) {
		this.tourTikcetPaySuccess = tourTikcetPaySuccess;
		return this;
	}

	public boolean isTourTicketStatusChanged() {
		return tourTicketStatusChanged;
	}

	/**
	 * Setting one flag never touches the others, so a receiver may see any combination of them.
	 */
	public OrderStatusChangeMsg setTourTicketStatusChanged(boolean tourTicketStatusChanged) {
		this.tourTicketStatusChanged = tourTicketStatusChanged;
		return this;
	}
}
