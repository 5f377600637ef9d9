package com.quavidex.alicsmart.b;

/**
 * Callback that gets an item as a plain Object; the implementer must cast it to the expected type.
 */
public interface ItemActionListener {

	void accept(Object obj);
}
