package com.selrivik.wheresmycar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: how many non-favourite locations are kept (number_locations)
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
