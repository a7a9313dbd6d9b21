/*
 * Key-value request passed to module handlers: a map of string parameters plus the module and
 * action it targets, with typed and reformatted read-back of those parameters.
 */
package com.obdero.platform.api;

import java.util.Map;

public class Request {
	public String mModule;
	public String mAction;
	public Map<String, String> mReq; 
	
	/**
	 * Keeps the given map itself and writes the Action and Module keys into it, so the caller's
	 * map changes too. req must be non-null.
	 */
	public Request(String module, String action, Map<String,String> req) {
    	mModule = module;
    	mAction = action;
		mReq = req;
		mReq.put(PlatformMgr.KEY_ACTION, action);
		mReq.put(PlatformMgr.KEY_MODULE, module);

		System.out.println("Request-------req = " + req);
    }    	
    
	/**
	 * mModule and mAction stay null here.
	 */
	public Request(String infoStr) {
		mReq = Util.getInfoMap(infoStr);
	}
		
    public String get(String key) {
    	return mReq.get(key);
    }
    
    public void set(String key, String value) {
    	mReq.put(key, value);
    }

    /**
     * Returns def when the key is absent or its value is not a valid int, e.g. "abc" or
     * "99999999999".
     */
    public int getInt(String key, int def) {
        int result = def;
        try {
            String v = get(key);
            if (v != null) {
                result = Integer.valueOf(v);
            }
        } catch (Exception e) {
        }
        return result;
    }
	
	/**
	 * Rebuilds "k=v|k=v" without the Action and Module keys, in the map's iteration order. For
	 * example, {Uid=7, Action=Login} gives "Uid=7".
	 */
	public String getParamsStr() {
		String str = "";
		for(String key : mReq.keySet()) {
			if(key.contentEquals(PlatformMgr.KEY_ACTION) 
					|| key.contentEquals(PlatformMgr.KEY_MODULE)) {
				continue;
			}
			String value = mReq.get(key);
			str = str + (key + "=") + (value == null ? "" : value) + ("|");
		}
		if(str.endsWith("|")){
			str = str.substring(0, str.length() - 1);
		}
		
		return str;
	}
	public String getAction(){
		return mAction;
		
	}
	
	public String getModuleName(){
		return mModule;
	}
}
