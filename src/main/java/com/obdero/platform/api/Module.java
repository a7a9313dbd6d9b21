/*
 * Base class for pluggable platform components. Each instance carries a primary name and optional
 * aliases parsed from a config entry, a list of action names it listens for, and the Activity
 * given at init. The lifecycle hooks are empty, so subclasses override only the ones they need.
 * onCall is the fallback handler and returns success unless it is overridden.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Module implements LifeCircle {
	public String mName = ""; 
	protected Activity mActivity;
	private String[] mAlias;
	/**
	 * Actions this module wants to see before normal routing. listenAction appends without
	 * checking, so duplicates are kept.
	 */
	protected List<String> mListenActions=new ArrayList<String>();
	
	public Module() {
		
	}
	
	public String onCall(Request req) {
		return PlatformMgr.CALL_RESULT_SUCCESS;
	}
	
	public void listenAction(String action) {
		mListenActions.add(action);
	}
	
	public void listenActions(String[] actions) {
		for(String action : actions) {
			listenAction(action);
		}
	}
	
	public void listenActions(List<String> actions) {
		for(String action : actions) {
			listenAction(action);
		}
	}
	
	/**
	 * Removes only the first matching entry. The break is required because continuing the for-each
	 * after a remove would throw ConcurrentModificationException. A null argument removes nothing.
	 */
	public void unListenAction(String toDelAction) {
		for(String action : mListenActions) {
			if(toDelAction != null && toDelAction.contentEquals(action)) {
				mListenActions.remove(action);
				break;
			}
		}
	}
	
	public boolean isListenAction(String actionV) {
		for(String action : mListenActions) {
			if(actionV != null && actionV.contentEquals(action)) {
				return true;
			}
		}
		return false;
	}
	
	public void init(Activity activity) {
		mActivity = activity;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
	}
	
	public void onNewIntent(Intent intent) {
		
	};
	
	public void onPause() {
		
	}
	
	public void onResume() {
		
	}
	
	public void onStart() {
		
	}
	
	public void onRestart() {
		
	}
	
	public void onStop() {
		
	}
	
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

	}
	
	public void onDestroy() {
		
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	/**
	 * Parses "name:alias1,alias2". For example, "Mngo:User,Pay" sets mName to "Mngo" and the
	 * aliases to ["User","Pay"], while an entry with no colon leaves mAlias null. Returns false
	 * only for null or for input that splits into nothing, such as ":".
	 */
	public boolean setModuleNameInfo(String moduleInfo) {
		if(moduleInfo == null) {
			PlatformMgr.logE("Module create info null");
			return false;
		}
		String[] names = moduleInfo.split(":") ;
		if(names.length < 1) {
			PlatformMgr.logE("Module create info name null");
			return false;
		} else {
			String name = names[0];
			String[] alias = null;
			if(names.length >= 2 && names[1] != null) {
				alias = names[1].split(",");
				PlatformMgr.logD("Module added:" + name + ":" + names[1]);
			}
			mName = name;
			mAlias = alias;
		}
		return true;
	}
	
	/**
	 * Uses the same first-segment rule as setModuleNameInfo, but returns null instead of false
	 * when the info splits into no parts.
	 */
	public static String getNameFromInfo(String moduleInfo) {
		String[] names = moduleInfo.split(":");
		String name = null;
		if(names.length < 1) {
			PlatformMgr.logE("Module create info name null");
		} else {
			name = names[0];
		}
		return name;
	}
	
	public boolean isName(String name) {
		if(name != null && mName != null && mName.contentEquals(name)) {
			return true;
		}
		return false;
	}
	
	public boolean hasAlias(String alias) {
		if(mAlias != null) {
			for(String ali : mAlias) {
				if(ali != null && ali.contentEquals(alias)) {
					return true;
				}
			}
		}
		return false;
	}
}
