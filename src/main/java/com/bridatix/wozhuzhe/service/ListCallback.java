/*
 * Callback that receives one list result through onResult.
 */
package com.bridatix.wozhuzhe.service;

import java.util.List;

public interface ListCallback {
	public void onResult(List resList);
}
