/*
 * Central router that loads modules by reflection from a fixed config string, forwards Activity
 * lifecycle events to them, and dispatches string-encoded action calls to a module or to native
 * code. init must run first because it creates the module list that call, callAll and the
 * lifecycle methods iterate. A call first goes to the first module listening for the action, then
 * to the module picked by name, alias or default. A non-null listener answer is what the caller
 * receives. Results are strings such as "Result=Success".
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PlatformMgr implements LifeCircle {
	private Activity mActivity;
	protected List<Module> mModules;
	protected Module mDefaultModule;
	/**
	 * Lazily created singleton. The static call methods find modules through getInstance, so they
	 * see the modules loaded by the instance that received init.
	 */
	protected static PlatformMgr mInstance;
	/**
	 * Semicolon-separated entries, each "ClassName[:alias,alias]". The trailing semicolon yields
	 * no empty entry because String.split drops trailing empty strings.
	 */
	private String MODULES_CFG = "Mngo:User,Pay;AppsFlyer;";
	/**
	 * These static flags are shared by every instance. Native calls are skipped while
	 * mNativeEnabled is false, and setting mJavaNativeEnabled makes "Native" resolve like an
	 * ordinary module name.
	 */
	private static boolean mNativeEnabled = true;
	private static boolean mJavaNativeEnabled = false;

	private static final String TAG = "PlatformMgr";
	
	public PlatformMgr() {
	}
	
	public static PlatformMgr getInstance() {
		if(mInstance == null) {
			mInstance = new PlatformMgr();
		}
		return mInstance;
	}

	public Context getContext() {
		return mActivity;
	}

    public Activity getActivity(){
        return  mActivity;
    }
	
	public void setNativeEnabled(boolean enabled) {
		mNativeEnabled = enabled;
	}
	
	public void setJavaNativeEnabled(boolean enabled) {
		mJavaNativeEnabled = enabled;
	}
	
	/**
	 * Before init, mModules is null, so the module is dropped without notice.
	 */
	public void addModule(Module module) {
		if(mModules != null) {
			mModules.add(module);
		}
	}
	
	// api begin
	public static final String MODULE_NATIVE = "Native";
	public static final String MODULE_USER = "User";
	public static final String MODULE_PAY = "Pay";
	public static final String ACT_LOGIN = "Login";
	public static final String ACT_LOGOUT = "Logout";
	public static final String ACT_SWITCH = "SwitchAccount";
	public static final String ACT_EXIT = "Exit";
	public static final String ACT_DESTROY = "Destroy";
	public static final String ACT_UCENTER = "UCenter";
	public static final String ACT_PAY = "Pay";
	public static final String ACT_LOGIN_RESULT = "LoginResult";
	public static final String ACT_LOGOUT_RESULT = "LogoutResult";
	public static final String ACT_EXIT_RESULT = "ExitResult";
	public static final String ACT_PAY_RESULT = "PayEvent";
	public static final String ACT_BBS = "Bbs";
	public static final String CALL_RESULT_SUCCESS = "Result=Success";
	public static final String CALL_RESULT_FAIL = "Result=Fail";

	// Request key
	public static final String KEY_ACTION = "Action";
	public static final String KEY_MODULE = "Module";
	public static final String KEY_RESULT = "Result";
	public static final String KEY_UID = "Uid";
	// api end
	
	public static String call(String action, String params) {
		// Goes straight to the first module that loaded, without listener dispatch. Returns
		// Result=Fail when no module loaded.
		return callModule(PlatformMgr.getInstance().mDefaultModule, action, params);
	}
	
	/**
	 * Example: call("User","Login","") finds no module named User, then matches the alias list of
	 * the module loaded from "Mngo:User,Pay" and runs its Login. A listener for the action is
	 * invoked first, even when a target module is then invoked too, so one action can reach two
	 * modules.
	 */
	public static String call(String moduleName, String action, String params) {
		String intrestedResult = dispatchCallToListener(action, params);
		String callResult = null;
		// The Native target skips module lookup unless Java-side native handling is enabled. A
		// null action or null params are passed as empty strings.
		if(!mJavaNativeEnabled && moduleName != null && moduleName.contentEquals(MODULE_NATIVE)) {
			String nativeAction = (action == null ? "" : action);
			String ParamsStr = (params == null ? "" : params);
			callResult = callNative(nativeAction, ParamsStr);
			if(intrestedResult == null) {
				intrestedResult = callResult;
			}
		} else {
			if(moduleName != null && !moduleName.contentEquals("Default")) { // 先找名字
				for(Module module : PlatformMgr.getInstance().mModules) {
					if(module != null && module.isName(moduleName)) {
						callResult = callModule(module, action, params);
						if(intrestedResult == null) {
							intrestedResult = callResult;
						}
						return intrestedResult;
					}
				}
				// Aliases are checked only after no module matched by exact name, so a module's
				// name takes priority over another module's alias.
				for(Module module : PlatformMgr.getInstance().mModules) {
					if(module != null && module.hasAlias(moduleName)) {
						callResult = callModule(module, action, params);
						if(intrestedResult == null) {
							intrestedResult = callResult;
						}
						return intrestedResult;
					}
				}
			} else {
				// A null or "Default" module name goes to the default module.
				callResult = call(action, params);
				if(intrestedResult == null) {
					intrestedResult = callResult;
				}
				return intrestedResult;
			}
		}
		// Reached after a native call or when no name or alias matched. A listener result still
		// wins over the fallback.
		if(intrestedResult == null) {
			intrestedResult = PlatformMgr.CALL_RESULT_FAIL;
		}
		return intrestedResult;
	}
	
	/**
	 * Invokes the action on every loaded module, discards their results and reports success.
	 */
	public static String callAll(String action, String params) {
		for(Module module : PlatformMgr.getInstance().mModules) {
			callModule(module, action, params);
		}
		return PlatformMgr.CALL_RESULT_SUCCESS;
	}
	
	/**
	 * The result helpers report back to the Native target. For example, callLoginResult("42")
	 * sends action LoginResult with params "Uid=42".
	 */
	public static String callLoginResult(String uid) {
		return call(MODULE_NATIVE, ACT_LOGIN_RESULT, KEY_UID + "=" + uid);
	}
	
	public static String callLogoutResult() {
		return call(MODULE_NATIVE, ACT_LOGOUT_RESULT, "");
	}
	
	public static String callExitResult() {
		return call(MODULE_NATIVE, ACT_EXIT_RESULT, "");
	}

	public static String callPayEvent(String EventInfo)
	{
		Log.d(TAG, "callPayEvent");
		return call(MODULE_NATIVE, ACT_PAY_RESULT, EventInfo);
	}
	
	/**
	 * Builds a Request tagged with the module's own name, then picks a handler. User actions go to
	 * a User module and Pay goes to a Pay module. Anything else goes to a reflected onCall<Action>
	 * method, with onCall as the fallback. action must be non-null, since it is compared with
	 * contentEquals before any other check.
	 */
	private static String callModule(Module module, String action, String params) {
		String ret = CALL_RESULT_SUCCESS;

		if(module == null) {
			ret = CALL_RESULT_FAIL;
		} else {
			Request request = new Request(module.mName, action, Util.getInfoMap(params));
			
			if((action.contentEquals(ACT_LOGIN) 
				|| action.contentEquals(ACT_LOGOUT) 
				|| action.contentEquals(ACT_SWITCH) 
				|| action.contentEquals(ACT_EXIT) 
				|| action.contentEquals(ACT_DESTROY) 
				|| action.contentEquals(ACT_UCENTER))
				
					&& module instanceof User) {
				
				User user = (User) module;
				if(action.contentEquals(ACT_LOGIN)) {
					user.onLogin();
				} else if(action.contentEquals(ACT_LOGOUT)) {
					user.onLogout();
				} else if(action.contentEquals(ACT_SWITCH)) {
					user.onSwitchAccount();
				} else if(action.contentEquals(ACT_EXIT)) {
					// Exit is the only user action whose result carries data: the int from onExit
					// becomes, for example, "Result=1".
					int t = user.onExit();
					ret = KEY_RESULT + "=" + t;
				} else if(action.contentEquals(ACT_DESTROY)) {
					// Destroy tears down the whole manager, not only this module, by forwarding
					// onDestroy to every module.
					mInstance.onDestroy();
				} else if(action.contentEquals(ACT_UCENTER)) {
					user.onUserCenter();
				}
			} else if(action.contentEquals(ACT_PAY) 
					&& !action.contains("PaySuccess") && module instanceof Pay) {
				Pay pay = (Pay) module;
				pay.onBuy(request);
			} else {
				boolean doneByReflect = false;
				try {
					// Looks for a public method onCall<Action>(Request) on the class named after
					// the module; if that method throws, the call fails, and any other reflection
					// failure silently falls back to onCall.
					Class cls = Class.forName("com.obdero.platform." + module.mName); 
					Class[] p = {Request.class};
					Method med = cls.getMethod("onCall" + action, p);
					if(med != null) {
						Object result = med.invoke(module, request);
						// A null result leaves doneByReflect false, so onCall runs instead. A
						// non-String result makes the cast below throw, which the generic catch
						// absorbs, and onCall runs as well.
						if(result != null && result instanceof String) {
							doneByReflect = true;
						}
						ret = (String) result;
						PlatformMgr.logD("\t callModule done by reflect " + module.mName + ".onCall" + action);
					}
				} catch (InvocationTargetException e) {
					doneByReflect = true;
					ret = CALL_RESULT_FAIL;
				} catch (Exception localException) {
				}
				if(!doneByReflect) {
					ret = module.onCall(request);
				}
			}
			PlatformMgr.logD("callModule " + (module == null ? "null" : module.mName)  + "." + action + " [" + params + "]" + " result:" + ret);
		}
		return ret;
	}

	/**
	 * Invokes only the first module listening for the action and returns its callModule result.
	 * Returns null when no module listens, which tells call to use its own routing result.
	 */
	private static String dispatchCallToListener(String action, String params) {
		for(Module module : PlatformMgr.getInstance().mModules) {
			if(module != null && module.isListenAction(action)) {
				PlatformMgr.logD("dispatchCallToListener find intrested:" + module.mName);
				String ret = callModule(module, action, params);
				return ret;
			}
		}
		return null;
	}
	
	/**
	 * Must precede every other lifecycle or call method. loadModules replaces mModules, so calling
	 * init again reloads the modules and drops any added with addModule. Each loaded module then
	 * receives the Activity.
	 */
	public void init(Activity activity) {
		this.mActivity = activity;
		loadModules();
		for(Module module : mModules) {
			module.init(activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		for(Module module : mModules) {
			module.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		for(Module module : mModules) {
			module.onNewIntent(intent);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		for(Module module : mModules) {
			module.onWindowFocusChanged(hasFocus);
		}
	}

	public void onPause() {
		for(Module module : mModules) {
			module.onPause();
		}
	}
	
	public void onResume() {
		for(Module module : mModules) {
			module.onResume();
		}
	}

	@Override
	public void onStart() {
		for(Module module : mModules) {
			module.onStart();
		}
	}

	@Override
	public void onRestart() {
		for(Module module : mModules) {
			module.onRestart();
		}
	}

	@Override
	public void onStop() {
		for(Module module : mModules) {
			module.onStop();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		for(Module module : mModules) {
			module.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(Module module : mModules) {
			module.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Every module's onDestroy runs before GlobalVar is destroyed.
	 */
	@Override
	public void onDestroy() {
		for(Module module : mModules) {
			module.onDestroy();
		}

		GlobalVar.getInstance().destroy();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		for(Module module : mModules) {
			module.onConfigurationChanged(newConfig);
		}
	}
	
	public void addVar(String key, Object obj) {
		GlobalVar.getInstance().add(key, obj);
	}
	
	public Object getVar(String key) {
		return GlobalVar.getInstance().get(key);
	}
	
	/**
	 * JNI entry point, reached only through callNative and only while mNativeEnabled is true.
	 */
	private native static String nativeCall(String action, String params);
	
	public static void logD(String info) {
		Log.d(TAG, info);
	}
	
	public static void logD(String tag, String info) {
		Log.d(tag, info);
	}
	
	public static void logE(String info) {
		Log.e(TAG, info);
	}
	
	public static void logE(String tag, String info) {
		Log.e(tag, info);
	}
	
  	/**
  	 * Tries a public static getModule() on com.obdero.platform.<name> first; the receiver passed
  	 * to invoke is ignored for a static method. A null from getModule is returned as is. If the
  	 * lookup throws, or its result is not a Module, a public no-argument constructor is tried
  	 * next. Returns null when both attempts fail.
  	 */
  	private static Module doLoadModuleByName(String moduleName) {
  		Module module = null;
		try {
			Class cls = Class.forName("com.obdero.platform." + moduleName); 
			Object result = cls.getMethod("getModule").invoke(cls); 
			module = (Module) result;
			PlatformMgr.logD("\t getModule by static getModule()");
		} catch (Exception localException) {
			try {
				Class cls = Class.forName("com.obdero.platform." + moduleName);
				Object result = cls.newInstance();
				if(result != null && result instanceof Module) {
					module = (Module) result;
					PlatformMgr.logD("\t getModule by reflect newInstance()");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			localException.printStackTrace();
		}
  		return module;
  	}
  	
  	/**
  	 * Spaces are stripped before splitting. Each loaded module takes its name and aliases from its
  	 * own entry. The first one that loads becomes mDefaultModule, so if the first class fails to
  	 * load, the default shifts to the next. Always returns true.
  	 */
  	private boolean loadModules() {
  		mModules = new ArrayList<Module>();
  		String[] moduleInfosToLoad = MODULES_CFG.replaceAll(" ", "").split(";");
  		int cnt = 0;
  		for(String moduleInfo : moduleInfosToLoad) {
  			PlatformMgr.logD("try loadModule " + moduleInfo);
  			String moduleName = Module.getNameFromInfo(moduleInfo);
        	Module module = doLoadModuleByName(moduleName);
        	if(module != null) {
        		module.setModuleNameInfo(moduleInfo);
        		mModules.add(module);
        		if(cnt == 0) {
        			mDefaultModule = module;
        		}
        		cnt++;
        	}
  		}
		return true;
  	}
  	
	/**
	 * When native calls are disabled, reports success without calling into native code.
	 */
	private static String callNative(String action, String params) {
		String ret = CALL_RESULT_SUCCESS;
		if(!mNativeEnabled) {
			return ret;
		}
		ret = nativeCall(action, params);
		PlatformMgr.logD("\t\t callNative Native." + action + "(" +  params + ") result:" + ret);
		return ret;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for(Module module : mModules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
