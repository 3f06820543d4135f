/*
 * Callback interface for code to report that a view was inflated.
 */
package com.evlerel;

public interface OnViewLoadListener {
	
	void onViewInflated();

}
