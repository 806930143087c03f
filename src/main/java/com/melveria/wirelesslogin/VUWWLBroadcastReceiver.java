/*
 * Reacts to Wi-Fi broadcasts by starting the login service once Wi-Fi is connected. Supplicant and
 * network-state broadcasts that report a disconnect end the handling early, and any other action
 * goes straight to the Wi-Fi check.
 */
package com.melveria.wirelesslogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class VUWWLBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
	    System.out.println(intent.toString());
	    if(intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
	    {
	    	boolean connected =  intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
	    	if(!connected)
	    	{
	    		System.err.println("Supplicant, but not connected");
	    		return;
	    	}
	    }
	    else if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
	    {
	    	NetworkInfo netInfo = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
	    	if (!netInfo.isConnected())
	    	{
	    		System.err.println("State, but not connected");
	    		return;
	    	}
	    }
		// The final decision comes from ConnectivityManager, not from the broadcast, so a
		// connected supplicant alone does not start the service.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi.isConnected()) {
			System.err.println("Connected");
			Intent myIntent = new Intent(context, VUWWLService.class);
			// Stopping any running instance first means each new connection gets its own start of
			// the service.
			context.stopService(myIntent);
			context.startService(myIntent);
		}
	}

}
