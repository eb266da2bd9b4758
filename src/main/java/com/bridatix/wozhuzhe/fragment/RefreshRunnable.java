package com.bridatix.wozhuzhe.fragment;

/**
 * Forwards each run to the task's onTick.
 */
class RefreshRunnable implements Runnable {
	final ParticipativeFragment2.AutoRefreshTask callback;

	RefreshRunnable(ParticipativeFragment2.AutoRefreshTask callback) {
		this.callback = callback;
	}

	public void run() {
		this.callback.onTick();
	}
}
