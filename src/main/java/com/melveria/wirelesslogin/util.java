/*
 * Shared helpers for the rule screens and the login service. checkNetwork compares the connected
 * Wi-Fi SSID with each rule's APN and returns the matching rule IDs; sendLoginRequest then posts
 * that rule's stored name/value pairs as a URL-encoded form to the rule's URL with a one-shot
 * Apache HttpClient and reports the outcome as a notification. The other methods read and write
 * EditText views by ID and create or move rules in VUWWLPrefMgr storage.
 */
package com.melveria.wirelesslogin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class util {
	/**
	 * Used as notification IDs: each kind of message has its own ID, so a new message replaces the
	 * last one of the same kind rather than stacking.
	 */
	public final static int ID_ERROR 	= 1;	// Something bad happened, let the user know
	public final static int ID_CONNECT	= 2;	// Successfully connected to a proper network
	public final static int ID_SENT		= 3;	// We've successfully sent a login request
	public final static int ID_BAD_SSID = 4;	// The network's SSID doesn't match a rule
	private static boolean isGoodSSID(String SSID, VUWWLPrefMgr prefMgr, int Rid) { // Does SSID match our SSID?
		System.out.println("SSID is "+SSID);
		// The regex removes one pair of surrounding double quotes, so a reported SSID of Campus
		// wrapped in quotes compares as Campus; an unquoted SSID passes through unchanged, and the
		// match is exact and case-sensitive.
		return SSID.replaceAll("^\"(.*)\"$", "$1").equals(prefMgr.getAPN(Rid)); // Android quotes the name
	}
	protected static List<Integer> checkNetwork(Context context) { // Which rules match the current wifi network?
		VUWWLPrefMgr prefMgr = new VUWWLPrefMgr(context);
		int numRules = prefMgr.getNumberOfRules(); // Find how many rules to check against
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		List<Integer> validRids = new ArrayList<Integer>();
		// When Wi-Fi is down the empty list is returned, so no rule is tried.
		if (mWifi.isConnected()) { // Yes, wifi is connected
			System.out.println("Connected to wifi");
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Every rule is checked, so several rules with the same APN all match and each gets
			// its own login request.
			for(int i = 0; i < numRules; i++) // Cool, let's see if we have a good SSID
			{
				if(isGoodSSID(wifiInfo.getSSID(), prefMgr, i)) // SSID matches one of our rules
				{
					System.out.println("Good SSID");
					validRids.add(i); // Remember this rule
				}
				else
				{
					System.err.println("Bad SSID");    				// Oops.
				}
			}
		}
		else {
			System.err.println("Not connected to wifi");
		}
		return validRids;
	}
	protected static boolean sendLoginRequest(Context c, int Rid) {// Request for login
		VUWWLPrefMgr prefMgr = new VUWWLPrefMgr(c);
		System.out.println("Trying to send request");
		String responseString = "";
		
		String url = prefMgr.getURL(Rid);
		List<String> names = prefMgr.getFieldNames(Rid);
		List<String> values =prefMgr.getFieldValues(Rid);
		// SSL mess
		
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http and https URLs have a registered scheme, on ports 80 and 443 with the platform
		// socket factories.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		final HttpParams params = new BasicHttpParams();
		params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
		params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
		params.setParameter(HttpProtocolParams.USE_EXPECT_CONTINUE, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// The manager keeps a single connection, which this method uses for one request and shuts
		// down in finally.
		final ClientConnectionManager cm = new SingleClientConnManager(params, schemeRegistry);
		HttpClient httpclient = new DefaultHttpClient(cm, params);


		HttpPost httppost = new HttpPost(url);      // Where to send request
		boolean success = false;
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Pairs are made only up to the shorter list, so a name without a value, or the
			// reverse, is left out.
			for(int i = 0; i < Math.min(names.size(),values.size()); i++)
			{
				nameValuePairs.add(new BasicNameValuePair(names.get(i),values.get(i)));
			}
			// These two fixed pairs are always appended after the rule's own fields.
			nameValuePairs.add(new BasicNameValuePair("buttonClicked","4")); // Submit
			nameValuePairs.add(new BasicNameValuePair("Submit","Submit"));   //

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// Any response, whatever its status code, counts as success; only an exception leads
			// to the error path.
			responseString = response.toString();
			System.out.println(response.getStatusLine());
			System.out.println("resp: "+responseString);
			showMessage("Sent login request", c, ID_SENT); // Update the user on the action we've performed
			success = true;
		} catch (ClientProtocolException e) {
			System.err.println("CPErr: "+e.toString());     	// Server didn't like our login request
			showMessage("CPErr: "+e.toString(), c, ID_ERROR); 	// Show the user the error
			success = false;
		} catch (IOException e) {
			System.err.println("IErr: "+e.toString());
			System.err.println("Ierr: "+responseString);
			// success keeps its initial false here.
			showMessage("IErr: "+e.toString(), c, ID_ERROR); 	// Show the user the error
		} finally {
			cm.shutdown(); // Close the connection
		}
		return success;
	}
	protected static void showMessage(String msg, Context c, int ID)
	{
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// A channel must exist before notifying on Android 8 and later; creating one with an
		// existing ID does not add a second channel.
		nm.createNotificationChannel(new NotificationChannel("login", c.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		nm.notify(ID, new Notification.Builder(c, "login").setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(c.getString(R.string.app_name)).setContentText(msg).build()); // One per ID: each replaces its last
	}
	protected static String getStringFromFormById(int id, Activity act)
	{
		// The ID must belong to an EditText in the activity's current layout.
		EditText field = act.findViewById(id);
		return field.getText().toString();
	}
	protected static void setStringFromFormById(int id, String string, Activity act)
	{
		EditText field = act.findViewById(id);
		field.setText(string);
	}
	/**
	 * Resolves the string resource through the activity, then hands off to the String overload.
	 */
	protected static void setStringFromFormById(int id, int stringId, Activity act)
	{
		setStringFromFormById(id, act.getString(stringId), act);
	}
	/**
	 * Only the name is written and the rule count is left alone; other getters return their
	 * resource defaults until the rule is saved.
	 */
	protected static void makeNewBlankRule(int Rid, VUWWLPrefMgr prefMgr)
	{
		prefMgr.setRuleName("New Rule", Rid);
	}
	protected static void moveRule(int oldRid, int newRid, VUWWLPrefMgr prefMgr) {
		System.out.println("Moving "+oldRid+" to "+newRid);
		// Getters supply resource defaults for missing keys, so the target always receives an APN,
		// URL and name even when the source lacks them.
		prefMgr.setAPN(prefMgr.getAPN(oldRid), newRid);
		prefMgr.setURL(prefMgr.getURL(oldRid), newRid);
		prefMgr.setRuleName(prefMgr.getRuleName(oldRid), newRid);
		List<String> names = prefMgr.getFieldNames(oldRid);
		List<String> values = prefMgr.getFieldValues(oldRid);
		// Fields are copied pair by pair up to the shorter list; slots on newRid beyond that count
		// are not touched.
		for(int i = 0 ; i < Math.min(names.size(), values.size()); i++)
		{
			prefMgr.setField(i, names.get(i), values.get(i), newRid);
		}
	}
}
