/*
 * Edits one rule, chosen by the static Rid that the list screen sets before starting it. The form
 * is filled from preferences on creation and on Reset; Save copies the form back, Clear blanks the
 * form without touching storage, and Delete removes the rule, shifts later rules down and closes
 * the screen. Rule IDs must stay contiguous from 0, which savePrefs and deleteRule both keep
 * through NumberOfRules.
 */
package com.melveria.wirelesslogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

/*
 * This is the second screen - the rule editing screen.
 */
public class VuwWirelessEditRuleActivity extends Activity {
	/**
	 * Read by onCreate and every menu action; the list screen assigns it before starting this
	 * activity.
	 */
	protected static int Rid = -1; // Current Rule ID
	private VUWWLPrefMgr prefMgr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefMgr = new VUWWLPrefMgr(getBaseContext());
        setContentView(R.layout.prefs); // Which layout XML to use
        resetPrefs(Rid);                // Fill it.
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.prefsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // What menu option did you choose?
		boolean retVal = true;
	    switch (item.getItemId()) {
	    	case R.id.manual:
	    		Intent intent = new Intent(getBaseContext(), VuwWirelessLoginActivity.class); // Go to manual login screen
	    		System.out.println("Starting VUWWL");
	    		startActivity(intent);
	    		break;
	    	case R.id.quit:
	    		System.exit(0); // When in doubt, brute-force it.
	    		break;
	    	case R.id.save:
	    		savePrefs(Rid); // Save prefs to this Rid
	    		break;
	    	case R.id.reset:
	    		resetPrefs(Rid); // Load prefs from this Rid
	    		break;
	    	case R.id.clear:
	    		clearPrefs(); // Set everything to ""
	    		break;
	    	case R.id.delete:
	    		deleteRule(); // Remove rule and collapse list
	    		break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
	    }
	    return retVal;
	}
	protected void savePrefs(int Rid) { // Get form data into prefs
		System.out.println("Saving number "+Rid);
		// A new rule has Rid equal to the current count, e.g. Rid 2 with 2 rules stored, so the
		// count becomes 3 and the rule joins the list.
		if(Rid >= prefMgr.getNumberOfRules()) // If this is the new one.
		{
			prefMgr.setNumberOfRules(Rid+1); // Then increment number of rules.
		}
		prefMgr.setRuleName(util.getStringFromFormById(R.id.rname, this), Rid);
		prefMgr.setAPN(util.getStringFromFormById(R.id.apname, this), Rid);
		prefMgr.setURL(util.getStringFromFormById(R.id.url, this), Rid);
		// All three field slots are always written, even when blank, so a later load finds slots 0
		// to 2.
		prefMgr.setField(0, util.getStringFromFormById(R.id.field1Name, this), util.getStringFromFormById(R.id.field1Value, this), Rid );
		prefMgr.setField(1, util.getStringFromFormById(R.id.field2Name, this), util.getStringFromFormById(R.id.field2Value, this), Rid );
		prefMgr.setField(2, util.getStringFromFormById(R.id.field3Name, this), util.getStringFromFormById(R.id.field3Value, this), Rid );
	}
	protected void clearPrefs() { // Fill the form with ""
		// The rule name field is left as it is.
		util.setStringFromFormById(R.id.apname, "", this);
		util.setStringFromFormById(R.id.url, "", this);
		util.setStringFromFormById(R.id.field1Name, "", this);
		util.setStringFromFormById(R.id.field1Value, "", this);
		util.setStringFromFormById(R.id.field2Name, "", this);
		util.setStringFromFormById(R.id.field2Value, "", this);
		util.setStringFromFormById(R.id.field3Name, "", this);
		util.setStringFromFormById(R.id.field3Value, "", this);
	}
	protected void resetPrefs(int Rid) { // Put prefs into the form
		util.setStringFromFormById(R.id.rname, prefMgr.getRuleName(Rid), this);
		util.setStringFromFormById(R.id.apname, prefMgr.getAPN(Rid), this);
		util.setStringFromFormById(R.id.url, prefMgr.getURL(Rid), this);
		List<String> names = prefMgr.getFieldNames(Rid);
		List<String> values = prefMgr.getFieldValues(Rid);
		// Each row is filled only when both a name and a value exist at that index; otherwise the
		// row keeps its current text.
		if(names.size() >= 1 && values.size() >= 1)
		{
			util.setStringFromFormById(R.id.field1Name, names.get(0), this);
			util.setStringFromFormById(R.id.field1Value, values.get(0), this);
		}
		if(names.size() >= 2 && values.size() >= 2)
		{
			util.setStringFromFormById(R.id.field2Name, names.get(1), this);
			util.setStringFromFormById(R.id.field2Value, values.get(1), this);
		}
		if(names.size() >= 3 && values.size() >= 3)
		{
			util.setStringFromFormById(R.id.field3Name, names.get(2), this);
			util.setStringFromFormById(R.id.field3Value, values.get(2), this);
		}
		// A rule with no stored fields, such as one just created, gets the username, password and
		// domain string resources as field names.
		if(names.size() == 0 && values.size() == 0) // For the default rule
		{
			util.setStringFromFormById(R.id.field1Name, R.string.username, this);
			util.setStringFromFormById(R.id.field1Value, "", this);
			util.setStringFromFormById(R.id.field2Name, R.string.password, this);
			util.setStringFromFormById(R.id.field2Value, "", this);
			util.setStringFromFormById(R.id.field3Name, R.string.domain, this);
			util.setStringFromFormById(R.id.field3Value, "", this);
		}
	}
	private void deleteRule() {
		int numRules = prefMgr.getNumberOfRules();
		// Example with 4 rules: deleting rule 3 just drops the count to 3 and clears its keys.
		boolean isLast = (Rid == numRules-1);
		System.out.println("We want to delete "+Rid+", and there are "+numRules);
		if(isLast)
		{
			prefMgr.setNumberOfRules(Rid);
			prefMgr.removeAllForRid(Rid);
		}
		else
		{
			// Deleting rule 1 of 4: rule 2 is copied into 1 and cleared, then rule 3 into 2 and
			// cleared, leaving rules 0 to 2 and a count of 3.
			for(int i = Rid; i < numRules-1; i++)
			{
				util.moveRule(i+1,i,prefMgr);
				prefMgr.removeAllForRid(i+1);
				prefMgr.setNumberOfRules(numRules - 1);
			}
		}
		// Finishing returns to the list, which rebuilds itself from the updated preferences.
		this.finish(); // Close this activity
	}
}
