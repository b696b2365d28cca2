/*
 * Saves the device's last known position with the typed note as a new row, then trims old rows and
 * reloads the list fragment. Row events from the list come back through the listener methods: pin
 * taps set the favourite flag, long presses delete the row and take it out of the list, and taps
 * open a map intent. The menu opens settings or empties the whole table.
 */
package com.selrivik.wheresmycar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;

/**
 * Main screen: save where the car is, and the list of saved locations
 */
public class MainActivity extends Activity implements ItemFragment.OnListFragmentInteractionListener {

    private static final String TAG = "MainActivity";
    /**
     * Request code sent with the permission request; the result handler never compares it.
     */
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocation();
            }
        });
    }

    /**
     * The list fragment with id list is looked up again on each use rather than kept in a field.
     */
    private ItemFragment getListFragment() {
        return (ItemFragment) getFragmentManager().findFragmentById(R.id.list);
    }

    /**
     * Save the last known location with the note typed, then delete the excess locations
     */
    private void saveLocation() {
        // Without fine location permission, both location permissions are requested and the save
        // stops here; onRequestPermissionsResult calls this method again once they are granted.
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Falls back to the network provider when GPS has no cached fix; with neither, nothing is
        // saved and a toast is shown.
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            MyLog.i(TAG, "No last known location");
            Toast.makeText(this, R.string.no_location, Toast.LENGTH_SHORT).show();
            return;
        }

        EditText note = (EditText) findViewById(R.id.note);
        CarLocation carLocation = new CarLocation();
        carLocation.setId(String.valueOf(System.currentTimeMillis()));
        carLocation.setDate(DateFormat.getDateTimeInstance().format(new Date()));
        carLocation.setNote(note.getText().toString());
        carLocation.setLatitude(location.getLatitude());
        carLocation.setLongitude(location.getLongitude());
        LocationsBD.saveLocation(this, carLocation);
        // Runs after the insert, so the new row counts toward the limit; with number_locations at
        // 2, one favourite plus three other rows leaves the favourite and the two newest.
        LocationsBD.deleteElements(this);
        note.setText("");
        getListFragment().loadLocations();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which belongs to fine location, the first permission
        // requested; on a grant the save is retried and checks permission again itself.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            saveLocation();
        else
            Toast.makeText(this, R.string.permission_refused, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.delete_all:
                MyLog.i(TAG, "Deleting all locations");
                LocationsBD.deleteAllElements(this);
                getListFragment().loadLocations();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onListFragmentMarkFav(CarLocation location, boolean markIt) {
        LocationsBD.markFavoriteLocation(this, location.getId(), markIt);
    }

    @Override
    public void onListFragmentLongTouch(CarLocation location, int position) {
        // The database row is deleted first, then only that position is taken out of the list,
        // with no full reload.
        LocationsBD.deleteSingleElement(this, location.getId());
        getListFragment().removeLocation(position);
    }

    @Override
    public void onListFragmentTouchItem(CarLocation location) {
        // Example: 40.4168 and -3.7038 give geo:40.4168,-3.7038?q=40.4168,-3.7038, with the same
        // pair used as both position and query.
        String coordinates = location.getLatitude() + "," + location.getLongitude();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates)));
    }
}
