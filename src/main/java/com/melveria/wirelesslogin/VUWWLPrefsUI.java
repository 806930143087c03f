/*
 * Lists saved rules by name with an extra "Add new rule" entry and opens the rule editor on a tap.
 * The chosen rule ID reaches the editor through the static VuwWirelessEditRuleActivity.Rid field,
 * set just before the activity starts, not through the intent. The list is rebuilt from
 * preferences in onCreate, onStart and onResume, so edits and deletions show once the editor
 * closes. The options menu opens the manual login screen or ends the process.
 */
package com.melveria.wirelesslogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/*
 * This is the first screen - it presents the list of rules, let's the user go to the edit screen.
 */
public class VUWWLPrefsUI extends Activity{
	private VUWWLPrefMgr prefMgr;
	/**
	 * Static, so it outlives the activity instance; each rebuild of the list sets it back to -1.
	 */
	private static int Rid = -1; // Current Rule ID
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefMgr = new VUWWLPrefMgr(getBaseContext());
        setContentView(R.layout.rulelist); // Which layout XML to use.
        System.out.println("out");
        populateListView(); // Fill the list of rules
    }
	@Override
	public void onResume() {
		super.onResume();
        prefMgr = new VUWWLPrefMgr(getBaseContext());
        setContentView(R.layout.rulelist); // Layout XML
        System.out.println("Resumed");
        populateListView(); // Fill the list
	}
	@Override
	public void onStart()
	{
		super.onStart();
        prefMgr = new VUWWLPrefMgr(getBaseContext());
        setContentView(R.layout.rulelist); // Layout XML
        System.out.println("Started");
        populateListView(); // Fill the list
	}
	private void populateListView()
	{
		Rid = -1; // Invalid rule ID -- no rules are currently selected
        int numRules = prefMgr.getNumberOfRules(); // Lookup how many rules we have.

        ListView listview = this.findViewById(R.id.RuleList); // Grab the listview
        System.out.println(R.id.RuleList);
        // Fill an array adapter with all of the rules
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.rule_list_item);
        listview.setAdapter(adapter);
        for(int i = 0; i < numRules; i++)
        {
        	adapter.add(prefMgr.getRuleName(i));
        }
        adapter.add("Add new rule");
        adapter.notifyDataSetChanged();
        listview.setEnabled(true);
        listview.setClickable(true);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        	{
        		// Reads the count again at click time instead of using the one captured when the
        		// list was built.
        		VUWWLPrefMgr prefMgr = new VUWWLPrefMgr(getBaseContext());
        		int numRules = prefMgr.getNumberOfRules(); // Lookup how many rules we have
        		int touched = position; // What got clicked?
        		// With 2 rules, positions 0 and 1 open those rules and position 2, the extra
        		// entry, creates rule 2.
        		if(touched < numRules) // It was one of the existing rules
        		{
                	Rid = touched; // So let's set the current rule accordingly
                	VuwWirelessEditRuleActivity.Rid = Rid;
            		Intent intent = new Intent(getBaseContext(), VuwWirelessEditRuleActivity.class);
            		System.out.println("Starting VUWWL Old");
            		VUWWLPrefsUI.this.startActivity(intent); // Open the rule editor
        		}
        		else
        		{ // We are to create a new rule.
                	Rid = numRules; // current rule -- first one that doesn't exist
                	VuwWirelessEditRuleActivity.Rid = Rid;
                	System.out.println("Making a new rule, number "+Rid);
                	// Only the name is stored here; NumberOfRules rises when the editor saves, so
                	// an unsaved new rule stays out of the list and its ID is used again next
                	// time.
                	util.makeNewBlankRule(Rid, prefMgr);
            		Intent intent = new Intent(getBaseContext(), VuwWirelessEditRuleActivity.class);
            		System.out.println("Starting VUWWL New");
            		VUWWLPrefsUI.this.startActivity(intent);            		
        		}
        	}
        });
        
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Menu items that were selected
		boolean retVal = true;
	    switch (item.getItemId()) {
	    	case R.id.manual:
	    		Intent intent = new Intent(getBaseContext(), VuwWirelessLoginActivity.class);
	    		System.out.println("Starting VUWWL");
	    		startActivity(intent);
	    		break;
	    	case R.id.quit:
	    		// System.exit ends the whole process, not just this screen.
	    		System.exit(0);
	    		break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
	    }
	    return retVal;
	}
}
