/*
 * Hosts the game and relays its Android lifecycle to the PlatformMgr singleton. Each overridden
 * callback calls the superclass first, then passes the same arguments to PlatformMgr. onCreate
 * goes through onCreateTH, which sets up the native module and the platform before SdkJava.init.
 * onStart goes through onStartTH. Both then make a THAdsManager call. The helpers make the super
 * calls themselves, which is why onCreate and onStart do not call super directly.
 */
package com.obdero.game.mgg;

import android.content.Intent;
import android.os.Bundle;

import com.obdero.mgg.SdkJava;
import com.obdero.mgg.base.BaseActivity;
import com.obdero.platform.Native;
import com.obdero.platform.api.PlatformMgr;

import net.thdl.THAdsManager;

public class GameActivity extends BaseActivity {
	/**
	 * Set once in onCreateTH; the same object is registered with PlatformMgr as the module named
	 * Native.
	 */
	private com.obdero.platform.api.Module mNativeModule;
	
    /**
     * The module is named and bound to this activity before it is added, and PlatformMgr is
     * initialized before it receives the module and the saved state. SdkJava.init runs last, so
     * its synchronous platform calls, such as the remote config lookup in startTests, reach a
     * platform that already holds its modules.
     */
    public void onCreateTH(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNativeModule = new Native();
        mNativeModule.mName = "Native";
        mNativeModule.init(this);
        PlatformMgr.getInstance().init(this);
        PlatformMgr.getInstance().setJavaNativeEnabled(true);
        PlatformMgr.getInstance().addModule(mNativeModule);
        PlatformMgr.getInstance().onCreate(savedInstanceState);
        SdkJava.init(this);
		
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		PlatformMgr.getInstance().onDestroy();

	}
	@Override
    public void onPause() {
    	super.onPause();
    	PlatformMgr.getInstance().onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PlatformMgr.getInstance().onResume();
	}
	
    public void onStartTH() {
    	super.onStart();
    	PlatformMgr.getInstance().onStart();
	}
	@Override
    public void onRestart() {
    	super.onRestart();
    	PlatformMgr.getInstance().onRestart();
	}
	
    @Override
    public void onStop() {
    	super.onStop();
    	PlatformMgr.getInstance().onStop();
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	PlatformMgr.getInstance().onSaveInstanceState(outState);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	PlatformMgr.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	PlatformMgr.getInstance().onWindowFocusChanged(hasFocus);
	}

    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	PlatformMgr.getInstance().onNewIntent(intent);
	}
    
    @Override
    public void onCreate(Bundle bundle) {
    	// The platform and SDK setup in onCreateTH finishes before the THAdsManager call that
    	// follows.
    	onCreateTH(bundle);
    	    	
    	/* 配置广告  */
    	THAdsManager.a(this);    // this为当前Activity的实例
    	/** onCreate初始化广告,切记放在onCreate生命周期中 */
    }
    
    @Override
    public void onStart() {
    	onStartTH();
    	THAdsManager.b("reward");
    }
    
}
