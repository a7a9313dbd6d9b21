package com.obdero.platform.api;

/**
 * A module that handles the Pay action.
 */
public interface Pay {
	/**
	 * request carries the game's fields, such as ProductId and TotalMoney.
	 */
	void onBuy(Request request);
}
