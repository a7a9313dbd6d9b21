/*
 * Holds one process-wide map of shared values, created on the first getInstance call. add replaces
 * the value of an existing key, and destroy empties the map but keeps the instance.
 */
package com.obdero.platform.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables that modules share through PlatformMgr.addVar and getVar, cleared on destroy.
 */
public class GlobalVar {
	private static GlobalVar mInstance;
	private final Map<String, Object> mVars = new HashMap<String, Object>();

	public static GlobalVar getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalVar();
		}
		return mInstance;
	}

	public void add(String key, Object obj) {
		mVars.put(key, obj);
	}

	public Object get(String key) {
		return mVars.get(key);
	}

	public void destroy() {
		mVars.clear();
	}
}
