/*
 * Adapts `ParticipativeTabFragment.AutoRefreshTask` to `Runnable`: each run calls its onTick once.
 */
package com.bridatix.wozhuzhe.fragment;

class RefreshRunnable implements Runnable {
	final ParticipativeTabFragment.AutoRefreshTask callback;

	RefreshRunnable(ParticipativeTabFragment.AutoRefreshTask callback) {
		this.callback = callback;
	}

	public void run() {
		this.callback.onTick();
	}
}
