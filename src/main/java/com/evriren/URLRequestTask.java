/*
 * Opens a URL in an external viewer from a background thread, taking the address from the first
 * parameter.
 */
package com.evriren;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

class URLRequestTask extends AsyncTask<String,Void,Void>
{
	protected Void doInBackground(String... params)
	{
	      try
	    	{
	          if (params == null || params.length == 0) return null;
	          
	          AMTActivity activity = AMTActivity.getActiveInstance();
	          if (params == null || params.length==0 || activity == null)
	          {
	             return null;
	          }

	          String pathUrl = params[0];
	          if (pathUrl.startsWith("http://") == false && pathUrl.startsWith("https://") == false)
	          {
	             pathUrl = "http://" + pathUrl;
	          }

	          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pathUrl));

	          activity.startActivity(browserIntent);
	    	}
	      catch (Exception e)
	      {
	    	  // Failures, such as no installed app being able to handle the intent, are logged and
	    	  // not rethrown.
	    	  AMTActivity.logInfo("URLRequestTask", "URLRequestTask exception '" + e.toString());
	      }
	         
		return null;
	}
}
