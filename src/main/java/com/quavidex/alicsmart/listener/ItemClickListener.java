/*
 * Callback that passes only an int type code to accept; the interface itself fixes no set of
 * codes.
 */
package com.quavidex.alicsmart.listener;

public interface ItemClickListener {

	void accept(int type);
}
