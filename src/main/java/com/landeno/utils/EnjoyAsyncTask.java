/*
 * Runs the given Runnable on AsyncTask's background thread, ignoring its String arguments and
 * returning null.
 */
package com.landeno.utils;

import android.os.AsyncTask;

class EnjoyAsyncTask extends AsyncTask<String, Integer, String> {

	private Runnable runnable = null;
	public EnjoyAsyncTask(Runnable runnable)
	{
		this.runnable = runnable;
	}
	
	@Override
	protected String doInBackground(String... arg0) 
	{
		runnable.run();
		return null;
	}
}
