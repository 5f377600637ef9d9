/*
 * Callback that receives one untyped item when an action fires, so implementers must cast data
 * themselves.
 */
package com.quavidex.alicsmart.listener;

public interface ItemActionListener {

	void onItemAction(Object data);
}
