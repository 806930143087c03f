/*
 * Stores login rules in one private SharedPreferences file, keyed by rule ID (Rid) suffixes:
 * "apn3", "url3" and "rname3" for rule 3, and "name0+3"/"value0+3" onward for its form fields,
 * plus one "NumberOfRules" count. Setters write through apply(), so new values are visible in this
 * process at once. Rules are expected to occupy IDs 0 to count-1, and only the callers keep the
 * count.
 */
package com.melveria.wirelesslogin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class VUWWLPrefMgr {
	private SharedPreferences settings;
	private Context context;
	public static final String PREFS_NAME = "VUWWLPrefsFile";
	public VUWWLPrefMgr(Context cont)
	{
		settings = cont.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		context = cont;
	}
	public void setAPN(String apn, int Rid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("apn"+Rid, apn);
		// Commit the edits!
		editor.apply();
	}
	public void setURL(String url, int Rid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("url"+Rid, url);
		// Commit the edits!
		editor.apply();
	}
	/**
	 * fNum is the field's zero-based slot; the readers below stop at the first missing slot, so
	 * slots must be filled from 0 without gaps.
	 */
	public void setField(int fNum,String fName, String fVal, int Rid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("name"+fNum+"+"+Rid, fName);
		editor.putString("value"+fNum+"+"+Rid, fVal);
		// Commit the edits!
		editor.apply();
	}
	/**
	 * Unset keys fall back to string resources, so a rule that was never saved still reports an
	 * APN, URL and name.
	 */
	public String getAPN(int Rid)
	{
		return settings.getString("apn"+Rid, context.getString(R.string.vic));
	}
	public String getURL(int Rid)
	{
		return settings.getString("url"+Rid, context.getString(R.string.defaultUrl));
	}
	public String getRuleName(int Rid)
	{
		return settings.getString("rname"+Rid, context.getString(R.string.vic));
	}
	public void setRuleName(String name, int Rid)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("rname"+Rid,name );
		editor.apply();
	}
	public int getNumberOfRules() {
		return settings.getInt("NumberOfRules", 0);
	}
	public void setNumberOfRules(int numRules) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("NumberOfRules", numRules);
		editor.apply();
	}
	public List<String> getFieldNames(int Rid)
	{
		int fNum = 0;
		List<String> list = new ArrayList<String>();
		while(settings.contains("name"+fNum+"+"+Rid))
		{
			// The key is built before fNum++ takes effect: the first pass reads "name0+Rid", the
			// next "name1+Rid".
			list.add(settings.getString("name"+fNum+++"+"+Rid, ""));
		}
		return list;
	}
	public List<String> getFieldValues(int Rid) {
		int fNum = 0;
		List<String> list = new ArrayList<String>();
		while(settings.contains("value"+fNum+"+"+Rid))
		{
			list.add(settings.getString("value"+fNum+++"+"+Rid, ""));
		}
		return list;
	}
	public void removeAllForRid(int Rid) {
	    SharedPreferences.Editor editor = settings.edit();
		editor.remove("url"+Rid);
		editor.remove("apn"+Rid);
		editor.remove("rname"+Rid);
		int i = 0;
		// contains() checks the stored values, which the editor leaves unchanged until apply(), so
		// the loop walks every slot up to the first gap.
		while(settings.contains("name"+i+"+"+Rid))
		{
			editor.remove("name"+i+++"+"+Rid);
		}
		i = 0;
		while(settings.contains("value"+i+"+"+Rid))
		{
			editor.remove("value"+i+++"+"+Rid);
		}
		editor.apply();
	}
}
