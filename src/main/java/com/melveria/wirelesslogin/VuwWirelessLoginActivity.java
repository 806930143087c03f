/*
 * Shows the main layout and starts VUWWLService on every creation; the activity itself sends
 * nothing and does no network work.
 */
package com.melveria.wirelesslogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
 * This is the manual login screen - it sends the login request for the current network now.
 */
public class VuwWirelessLoginActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main); // Which layout XML to use
        startService(new Intent(getBaseContext(), VUWWLService.class)); // Login runs on the service's thread
    }
}
