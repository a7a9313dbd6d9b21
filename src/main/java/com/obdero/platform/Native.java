package com.obdero.platform;

import com.obdero.mgg.SdkJava;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;

/**
 * The module that hands results to the game. With Java native calls on, PlatformMgr reaches these
 * onCall<Action> methods by reflection.
 */
public class Native extends Module {

	/**
	 * PlatformMgr finds these methods by the name onCall<Action>, so renaming one breaks its
	 * route. Each returns CALL_RESULT_SUCCESS whatever SdkJava does.
	 */
	public String onCallLoginResult(Request req) {
		SdkJava.doLoginResult(req.get(PlatformMgr.KEY_UID));
		return PlatformMgr.CALL_RESULT_SUCCESS;
	}

	public String onCallLogoutResult(Request req) {
		SdkJava.doLogout();
		return PlatformMgr.CALL_RESULT_SUCCESS;
	}

	public String onCallExitResult(Request req) {
		SdkJava.doExitGame();
		return PlatformMgr.CALL_RESULT_SUCCESS;
	}

	public String onCallPayEvent(Request req) {
		// Passes the action and the raw params text on unchanged.
		SdkJava.gameCall(req.getAction(), req.getParamsStr());
		return PlatformMgr.CALL_RESULT_SUCCESS;
	}
}
