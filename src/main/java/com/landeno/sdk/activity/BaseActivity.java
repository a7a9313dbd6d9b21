package com.landeno.sdk.activity;

import android.app.Activity;

/**
 * The base of the SDK's web page activities.
 */
public class BaseActivity extends Activity {
}
