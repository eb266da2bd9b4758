/*
 * Submits feedback on the calling thread, uploading its optional picture before it saves the
 * feedback itself.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.bridatix.wozhuzhe.avobject.Feedback;

/**
 * Lazily created singleton that submits feedback.
 */
public class FeedbackService {
	private static FeedbackService instance = null;

	private FeedbackService() {
	}

	public synchronized static FeedbackService getInstance() {
		if (instance == null)
			instance = new FeedbackService();
		return instance;
	}

	/**
	 * Uploads the picture, when one is set, then saves the feedback (blocking).
	 */
	public void submit(Feedback feedback) throws AVException {
		AVFile picture = feedback.getAVFile("picture");
		if (picture != null) {
			// If the picture upload throws, the feedback save is never reached.
			picture.save();
		}
		feedback.save();
	}
}
