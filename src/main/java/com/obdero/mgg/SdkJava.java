/*
 * Bridges the game side and the platform layer through static methods. Requests from the game
 * become PlatformMgr.call requests, most of them posted to the UI thread of the activity saved by
 * init. Events go back as JSON objects with a function field, sent through
 * BaseActivity.androidCallUnity. init must run first, since nearly every method dereferences
 * mActivity. Request parameters are built as pipe-separated Key=value strings, and synchronous
 * replies are read through Request. shareGame records the chosen platform in mLastShareType so
 * shareComplete can report it later, while saveNote and clearNotification manage scheduled local
 * notifications through NotificationMgr.
 */
package com.obdero.mgg;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obdero.mgg.base.BaseActivity;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.util.schedulednotification.NotificationMgr;
import com.cybevan.sgzmjzhdny.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkJava {
	/**
	 * Set by init and read by almost every method here and by ToastRunnable; calls that touch it
	 * before init fail on a null reference.
	 */
	public static Activity mActivity;
	private static final String TAG = "SdkJava";
	/**
	 * Written by shareGame before it dispatches, and echoed by shareComplete as the platform
	 * field; it stays null until a share request's JSON has been parsed up to that point.
	 */
	public static String mLastShareType;
	/**
	 * Compared with "1" in init; with the value as written the comparison fails, so init calls
	 * setSdkChannel.
	 */
	public static String isanysdk = "REP_IS_ANYSDK";
	public static String isany9s = "REP_IS_9S";
	
    /**
     * Sends one analytics event and one remote config lookup during init; getRemoteCfg only logs
     * the value it gets back here.
     */
    public static void startTests() {
    	umengEvents("testeventid");
    	getRemoteCfg("weixin_appid");
    }
    
	/**
	 * Stores the activity first, because setSdkChannel, NotificationMgr setup and the calls in
	 * startTests all rely on mActivity.
	 */
	public static void init(Activity activity) {
		mActivity = activity;
		dbgShow("isanysdk=" + isanysdk);
		if(!isanysdk.equals("1")) {
			setSdkChannel();
		}
		NotificationMgr.init(mActivity);
		
		startTests();
	}

	/**
	 * Posts the request to the UI thread and returns at once without any result.
	 */
	public static void login() {
		dbgShow("login");
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				PlatformMgr.getInstance().call("User", "Login", null);
			}
		});
	}
	
	public static void swtichAccount() {
		dbgShow("swtichAccount");
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				PlatformMgr.getInstance().call("User", "SwitchAccount", null);
			}
		});
	}
	
	/**
	 * Parsing and dispatch happen later on the UI thread, so this always returns null and a
	 * malformed request is only logged. Every listed field is required: org.json getters throw
	 * when a key is missing, and the catch then drops the whole payment. The fields are rearranged
	 * into a pipe-separated string; for example, money_value 6 and serverid 2 give a string
	 * starting TotalMoney=6|PayDescription=...|ServerId=2|.
	 */
	public static String pay(final String params) {
		dbgShow("pay:" + params);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
		        try {
		            JSONObject jsonObj = new JSONObject( params );
		            String GoodsName = jsonObj.getString("name");
					int TotalMoney = jsonObj.getInt("money_value");
					String PayDescription = jsonObj.getString("tou_chuan_msg");
					int ServerId = jsonObj.getInt("serverid");
					int RoleId = jsonObj.getInt("roleid");
					String ServerName = jsonObj.getString("servername");
					String UserName = jsonObj.getString("rolename");
					int Exp = jsonObj.getInt("roleexp");
					String ProductId = jsonObj.getString("product_id");
					String GoodsId = jsonObj.getString("dbid");
					float FloatPrice = (float)jsonObj.getDouble("float_price");
					int DiamondBalance = jsonObj.getInt("diamond_balance");
					int VipLv = jsonObj.getInt("vip_level");
					String GuidName = jsonObj.getString("guild_name");
					String payParams = "TotalMoney="+TotalMoney+"|";
					payParams += "PayDescription="+PayDescription+"|";
					payParams += "ServerId="+ServerId+"|";
					payParams += "RoleId="+RoleId+"|";
					payParams += "Exp="+Exp+"|";
					payParams += "ProductId="+ProductId+"|";
					payParams += "GoodsId="+GoodsId+"|";
					payParams += "FloatPrice="+FloatPrice+"|";
					payParams += "DiamondBalance="+DiamondBalance+"|";
					payParams += "VipLv="+VipLv+"|";
					payParams += "GoodsName="+GoodsName+"|";
					payParams += "ServerName="+ServerName+"|";
					payParams += "GuidName="+GuidName+"|";
					payParams += "UserName="+UserName;
					Log.d(TAG,"payParams:" + payParams );  
					PlatformMgr.getInstance().call("Pay", "Pay", payParams );
		        } catch (Exception e) {
		            e.printStackTrace();
		            Log.e(TAG,"pay params exception");  
		        }
		    		
			}
		});
		return null;
	}
	
    /**
     * Runs on the caller's thread and waits for PlatformMgr's reply. It returns the reply's splash
     * entry, or an empty string when module or action is null or the reply has no splash entry.
     */
    public static String platformCall( String module, String action, String params ) {
    	dbgShow("platformCall:" + module + "/" + action + "/" + params);
    	String s = "";
    	if(null!=module && null!=action){
    		//同步调用
    		String result = PlatformMgr.getInstance().call(module, action, params);
    		Request req = new Request(result);
    		if(req.get("splash")!=null) {
    			System.out.println("result=" + req.get("splash"));
    			s = req.get("splash");
    		}
    	}
    	return s;
    }
    
	/**
	 * Asks the Exit module synchronously and returns the Result entry of its reply, passing 0 as
	 * the fallback for when it is absent.
	 */
	public static int callExit() {
		int handled = 0;
		
		String s = PlatformMgr.getInstance().call("Exit", null);
		Request req = new Request(s);
		handled = req.getInt("Result", 0);
		Log.d(TAG,"callExit handled="+handled);
		
		return handled;
	}
	
	/**
	 * Work runs on the UI thread. title falls back to the message and image to null when their
	 * keys are missing, while msg, share_url and platform are required.
	 */
	public static void shareGame(final String msg) {
		dbgShow("shareGame:" + msg);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
		    try {
			        JSONObject jsonObj = new JSONObject( msg );
					// Until here msg is the method's JSON parameter; this local shadows it, so
					// later uses mean the message field.
					String msg = jsonObj.getString("msg");
					//url是想要分享的一个链接或者图片链接
					String share_url = jsonObj.getString("share_url");
					//share_type是0123...Facebook...
					mLastShareType = jsonObj.getString("platform");
					String title = msg;
					try{
					title = jsonObj.getString("title");
					}catch(Exception e){
					}
					
					String image = null;
					try{
					image = jsonObj.getString("image");
					}catch(Exception e){
					}
					System.out.println("sdkjava image1= "+image);
					
					int imageRes = R.drawable.app_icon;
					
					// A non-empty remote share_image overrides the image from the JSON; a null or
					// empty value keeps it.
					String remoteImage = getRemoteCfg("share_image");
					System.out.println("sdkjava remoteImage= "+remoteImage);
					if(null!=remoteImage && remoteImage.length()>0) {
						Log.d(TAG,"prefer remote image:"+remoteImage );
						image = remoteImage;
					}
					
					System.out.println("sdkjava imageRes= "+imageRes);
					// Example: a null image gives |ImageRes= followed by the app icon resource id,
					// while an image of x.png gives |Image=x.png; the result is appended after
					// Desc.
					String imgParam = image==null ? "|ImageRes="+imageRes : "|Image="+image;
					
					// Platforms 0, 1 and 2 go to UmengSocial ShareDirect as Sina, Weixin and
					// WeixinCircle; 11 goes through platformCall to the Default module; any other
					// number sends nothing.
					switch(Integer.parseInt(mLastShareType)) {
					case 0:
						Log.d(TAG,"mLastShareType="+mLastShareType);
						String method = "Sina";
						String params = "Method="+method+"|Title="+title+"|Link="+share_url+"|Desc="+msg+imgParam;
						PlatformMgr.getInstance().call("UmengSocial","ShareDirect", params);
						break;
					case 1:
						Log.d(TAG,"mLastShareType="+mLastShareType);
						// method and params were declared in case 0; the switch body is one scope,
						// so later cases assign them without declaring them again.
						method = "Weixin";
						params = "Method="+method+"|Title="+title+"|Link="+share_url+"|Desc="+msg+imgParam;
						PlatformMgr.getInstance().call("UmengSocial","ShareDirect", params);
						break;
					case 2:
						Log.d(TAG,"mLastShareType="+mLastShareType);
						method = "WeixinCircle";
						params = "Method="+method+"|Title="+title+"|Link="+share_url+"|Desc="+msg+imgParam;
						PlatformMgr.getInstance().call("UmengSocial","ShareDirect", params);
						break;
					case 11:
						Log.d(TAG,"mLastShareType="+mLastShareType);
						method = "FaceBook";
						params = "Method="+method+"|Title="+title+"|Link="+share_url+"|Desc="+msg+imgParam;
						SdkJava.platformCall("Default", "ShareDirect", params);
						Log.d(TAG,"FaceBook");
						break;
					default:
						break;
					}
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
			}
		});
	}
	
	public static void umengEvents(final String eventId) {
		dbgShow("umengEvents:" + eventId);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				PlatformMgr.getInstance().call("Umeng","Event", "Id="+eventId);
			}
		});
	}
	
	/**
	 * Requires content, delay_second and interval_second; if one is missing, JSONException drops
	 * the note. title may be absent and then defaults to empty.
	 */
	public static void saveNote(final String msg) {
		dbgShow("saveNote:" + msg);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
		    	try {
		    			/*******添加一条本地通知**************      
		    		    {
				    	"id":"item001",
				    	"title": "...",
				    	"content": "...",
				    	"delay_second": delay,
				    	"interval_second": interval
		    		    }
		    		 */
			        JSONObject jsonObj = new JSONObject( msg );
					String title = "";
					try{
					title = jsonObj.getString("title");
					}catch(Exception e){
					}
					
					String content = jsonObj.getString("content");
					int delay_second = jsonObj.getInt("delay_second");
					int interval_second = jsonObj.getInt("interval_second");
					// A note is stored only with a positive delay and some text. For example,
					// delay_second 3600 with no title and content "Come back" stores info "|Come
					// back", whereas delay_second 0 is only logged. id is read only on this path,
					// so only stored notes need it.
					if(delay_second>0 && (title.length()>0 || content.length()>0)) {
						String id = jsonObj.getString("id");
						String info = title+"|"+content;
						NotificationMgr.addRecord(id, delay_second, interval_second, info);
						Log.d(TAG,"NotificationMgr.addRecord:"+info);
					} else {
						Log.d(TAG,"!!notification: skip item delay_second="+delay_second+",title="+title+",content="+content);
					}
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
			}
		});
	}
	
	public static void clearNotification() {
		dbgShow("clearNotification:");
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				NotificationMgr.delAll();
			}
		});
	}
	
	/**
	 * Unlike most methods here it runs synchronously on the caller's thread and returns the Value
	 * entry of the Umeng reply directly; shareGame calls it from inside its UI-thread runnable.
	 */
	public static String getRemoteCfg(String key) {
		String s = PlatformMgr.getInstance().call("Umeng","GetCfg", "Key="+key);
		Request req = new Request(s);
		String value = req.get("Value");
		Log.d(TAG,"getRemoteCfg value="+value);
		return value;
	}
	
	/**
	 * This method and the other game-bound senders build a JSON object whose function field names
	 * the event, for example {"function":"login_succ","user_id":"42"}.
	 */
	public static void doLoginResult(String uid) {
		Log.d(TAG,"doLoginResult:"+uid);
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("function", "login_succ");
			jsonObj.put("user_id", uid);
			
			BaseActivity.androidCallUnity(jsonObj.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void doLogout() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("function", "logout_succ");
			
			BaseActivity.androidCallUnity(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void doExitGame()
	{
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("function", "exit_game");
			
			BaseActivity.androidCallUnity(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always returns an empty string; action and params reach the game inside the JSON message
	 * instead.
	 */
	public static String gameCall(String action, String params)
	{
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("function", "common_sdk_call_unity");
			jsonObj.put("action", action);
			jsonObj.put("params", params);

			BaseActivity.androidCallUnity(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Builds the sdk_sign message from the manifest account channel, pay_sign, version name, an
	 * optional sub-channel and the i18n value. With the strings as written, pay_sign is 135,
	 * sdk_sign_sub is left out because its string contains REP_, and i18n is 0_1_2_3_5.
	 */
	public static void setSdkChannel() 
	{
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("function", "sdk_sign");
			
			int accountChannel = getAccountChannel();
			jsonObj.put("sdk_sign", accountChannel);
			
			String payChannel = "135";
			
			if (payChannel.contains("REP_")) {
				payChannel = "1";
			}
			
			Log.d(TAG,"set pay_sign:"+payChannel);
			jsonObj.put("pay_sign", Integer.valueOf(payChannel));
			jsonObj.put("version", getAppVersionName());
			
			String subChannel = "REP_SUB_CHANNEL";
			if (!subChannel.contains("REP_")) {
				jsonObj.put("sdk_sign_sub", subChannel);
				Log.d(TAG,"set subChannel:"+subChannel);
			}
			
			String languageConfig = getLanguageConfig();
			String cfgedIls = "0_1_2_3_5"; 
			if(cfgedIls.contains("REP_")) {//placeholder not filled in: use the locale-based config
				cfgedIls = languageConfig;
			}
			Log.d(TAG,"set languageConfig:"+cfgedIls);
			jsonObj.put("i18n", cfgedIls);

			BaseActivity.androidCallUnity(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides by the locale's country code alone: CN yields 1_3_1, and any other country,
	 * including an empty one, yields 3_1_3.
	 */
	public static String getLanguageConfig() {
		String currentLanguage = mActivity.getResources().getConfiguration().locale.getCountry();
		return "CN".equals(currentLanguage) ? "1_3_1" : "3_1_3";
	}
	
	/**
	 * Always reports success with code 200 and the platform saved by the last shareGame call; if
	 * none ran, mLastShareType is null and put leaves platform out of the message.
	 */
	public static void shareComplete() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("function", "share_complete");
			jsonObj.put("platform", mLastShareType);
			jsonObj.put("err_code", 200);
			jsonObj.put("err_msg", "");
			
			BaseActivity.androidCallUnity(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the CLIENT_CHANNEL integer from the application's manifest meta-data. It returns 0
	 * when the package lookup fails, and Bundle.getInt also gives 0 when the key is absent.
	 */
	public static int getAccountChannel() {
		int x = 0;
		
		try {
			PackageManager pm = mActivity.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			x = info.metaData.getInt("CLIENT_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Log.d( TAG, "getAccountChannel="+x);
		return x;
	}
	
    /**
     * Returns the package versionName, or an empty string when it is null or empty or when the
     * lookup throws.
     */
    public static String getAppVersionName() {
        // 获取packagemanager的实例
        String version = "";
        try {
	        PackageManager packageManager = mActivity.getPackageManager();
	        PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(),0);
	        version = packInfo.versionName;
	        if(null==version || version.length()<=0)
	        	version = "";
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        
        return version;
    }
    
	public static void dbgShow(String info) {
		Log.d(TAG,info);
	}
	  
	
}
