package com.rensara.event;

import android.content.Context;

import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.utils.EGUtil;

/** the SDK's events; its event backend is not part of this project, so they go to the log */
public class EGEvent {
	private static final String TAG = "EGEvent";
	private static EGEvent mInstance;

	/**
	 * Created on first call; synchronized so only one instance is ever made.
	 */
	public static synchronized EGEvent getInstance() {
		if (mInstance == null) {
			mInstance = new EGEvent();
		}
		return mInstance;
	}

	public void logEvent(Context ctx, int id) {
		logEgEvent(id);
	}

	/**
	 * Writes "event <id>" under the EGEvent tag; the tests read this exact text from the log.
	 */
	public void logEgEvent(int id) {
		EGUtil.log(TAG, "event " + id);
	}

	/** logs gameId where the game opened the bind screen, else sdkId */
	public void EventBindBySdkOrGame(Context ctx, int sdkId, int gameId) {
		logEvent(ctx, EGLoginMgr.getInstance().isGameBind ? gameId : sdkId);
	}
}
