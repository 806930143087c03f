/*
 * Runs on the IntentService worker thread: finds every rule whose APN matches the current Wi-Fi
 * SSID and posts one login request per match, in rule-ID order.
 */
package com.melveria.wirelesslogin;

import android.app.IntentService;
import android.content.Intent;

import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class VUWWLService extends IntentService {
  
  public VUWWLService()
  {
      super("VUWWLService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
	    System.out.println(intent.toString());
	    List<Integer> validRids = util.checkNetwork(getBaseContext());
	    if(!validRids.isEmpty()) // If we're connected to a good wifi network
	    {
	    	for(Integer Rid : validRids)
	    	{
	    		// The boolean result is not used; outcomes reach the user only as notifications
	    		// from util.
	    		util.sendLoginRequest(getBaseContext(), Rid);
	    	}
	    }
	}

}
