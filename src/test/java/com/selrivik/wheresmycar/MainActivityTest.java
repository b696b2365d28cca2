/*
 * Robolectric tests that drive MainActivity as a user would. Rows are stored through LocationsBD,
 * or by tapping Save with a faked GPS fix. The list is laid out so that its rows exist, and clicks
 * on rows, pins and menu items are checked against both the list and the table. The helpers are
 * static so that LocationsBDTest can store rows the same way.
 */
package com.selrivik.wheresmycar;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Stores a row with no picture; its date text is "date " plus the id, which the tests compare
     * against the date shown.
     */
    static void location(String id, String note, double latitude, double longitude) {
        CarLocation location = new CarLocation();
        location.setId(id);
        location.setDate("date " + id);
        location.setNote(note);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationsBD.saveLocation(RuntimeEnvironment.getApplication(), location);
    }

    /**
     * A RecyclerView creates row views only during layout, so the list is measured and laid out at
     * 480 by 800 before rows are looked up; call it again after a change to get the new rows.
     */
    static RecyclerView list(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * A view holder is found only for positions that the last layout placed in the list.
     */
    static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Returns the drawable resource the pin button's image was made from: grey_pin for a plain
     * row, red_pin for a favourite.
     */
    static int pin(RecyclerView list, int position) {
        ImageButton pin = (ImageButton) row(list, position, R.id.pinButton);
        return shadowOf(pin.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsStoredLocationsWithTheirPins() {
        location("1000000000001", "level 2", 40.4, -3.7);
        location("1000000000002", "street", 41.0, 2.1);
        // Only the second row is a favourite, so the pins must differ: grey at position 0 and red
        // at position 1, with rows in id order.
        LocationsBD.markFavoriteLocation(context, "1000000000002", true);

        RecyclerView list = list(Robolectric.setupActivity(MainActivity.class));

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("date 1000000000001", ((TextView) row(list, 0, R.id.idEntry)).getText().toString());
        assertEquals("level 2", ((TextView) row(list, 0, R.id.entryDescription)).getText().toString());
        assertEquals(R.drawable.grey_pin, pin(list, 0));
        assertEquals(R.drawable.red_pin, pin(list, 1));
    }

    @Test
    public void pinTapMarksAndUnmarksFavourite() {
        location("1000000000001", "level 2", 40.4, -3.7);
        RecyclerView list = list(Robolectric.setupActivity(MainActivity.class));

        // Each tap flips the flag both on screen and in the table, so two taps bring the row back
        // to where it started.
        row(list, 0, R.id.pinButton).performClick();
        assertEquals(R.drawable.red_pin, pin(list, 0));
        assertTrue(LocationsBD.getCarLocation(context, "1000000000001").isFavorite());

        row(list, 0, R.id.pinButton).performClick();
        assertEquals(R.drawable.grey_pin, pin(list, 0));
        assertFalse(LocationsBD.getCarLocation(context, "1000000000001").isFavorite());
    }

    private MainActivity saveWithFix(double latitude, double longitude, String note) {
        // Grants permission and caches a GPS fix before the activity starts, so saveLocation
        // passes both of its early returns.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.note)).setText(note);
        activity.findViewById(R.id.saveButton).performClick();
        return activity;
    }

    @Test
    public void saveStoresLastKnownLocationWithNote() {
        MainActivity activity = saveWithFix(40.4168, -3.7038, "level 2");

        List<CarLocation> saved = LocationsBD.getLocations(context);
        assertEquals(1, saved.size());
        assertEquals(40.4168, saved.get(0).getLatitude(), 0);
        assertEquals(-3.7038, saved.get(0).getLongitude(), 0);
        assertEquals("level 2", saved.get(0).getNote());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void saveKeepsFavouritesAndNewestOthers() {
        // Trace: the limit is 2; after saving newest there are three non-favourites (oldest,
        // newer, newest), so oldest is removed and the favourite stays, leaving three rows.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("number_locations", "2").commit();
        location("1000000000001", "favourite", 1, 1);
        location("1000000000002", "oldest", 2, 2);
        location("1000000000003", "newer", 3, 3);
        LocationsBD.markFavoriteLocation(context, "1000000000001", true);

        MainActivity activity = saveWithFix(4, 4, "newest");

        List<CarLocation> kept = LocationsBD.getLocations(context);
        assertEquals(3, kept.size());
        assertEquals("favourite", kept.get(0).getNote());
        assertEquals("newer", kept.get(1).getNote());
        assertEquals("newest", kept.get(2).getNote());
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void saveNeedsPermissionAndLocation() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // No permission has been granted yet, so the tap only requests permissions.
        activity.findViewById(R.id.saveButton).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.permission_refused), ShadowToast.getTextOfLatestToast());

        // After the grant, the retried save finds no cached fix, so it shows the no-location toast
        // and stores nothing.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(context.getString(R.string.no_location), ShadowToast.getTextOfLatestToast());
        assertEquals(0, LocationsBD.getLocations(context).size());
    }

    @Test
    public void tapOnRowOpensMapOnItsLocation() {
        location("1000000000001", "level 2", 40.4168, -3.7038);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        row(list(activity), 0, R.id.entryDescription).performClick();

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI is built from the row's coordinates, with the same pair used as position and
        // query.
        assertEquals("geo:40.4168,-3.7038?q=40.4168,-3.7038", map.getDataString());
    }

    @Test
    public void longPressDeletesRowAndPictureLeavingOtherPinsRight() throws Exception {
        // The first row gets a real temporary file as its picture, so the test can check that the
        // file is deleted.
        File picture = File.createTempFile("car", ".jpg");
        CarLocation first = new CarLocation();
        first.setId("1000000000001");
        first.setPictureFile(Uri.fromFile(picture).toString());
        LocationsBD.saveLocation(context, first);
        location("1000000000002", "second", 2, 2);
        location("1000000000003", "third", 3, 3);
        LocationsBD.markFavoriteLocation(context, "1000000000002", true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = list(activity);

        // A long press on row 0 deletes it; the list is laid out again so the remaining rows get
        // holders at their new positions.
        row(list, 0, R.id.idEntry).performLongClick();
        list = list(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(picture.exists());
        assertEquals("second", LocationsBD.getLocations(context).get(0).getNote());
        // After the removal, row 0 must act on the second location and row 1 on the third; tapping
        // their pins toggles those ids, which shows the positions shifted along with the data.
        row(list, 0, R.id.pinButton).performClick();
        assertFalse(LocationsBD.getCarLocation(context, "1000000000002").isFavorite());
        assertEquals(R.drawable.grey_pin, pin(list, 0));
        row(list, 1, R.id.pinButton).performClick();
        assertTrue(LocationsBD.getCarLocation(context, "1000000000003").isFavorite());
    }

    @Test
    public void deleteAllEmptiesListAndTable() {
        location("1000000000001", "first", 1, 1);
        location("1000000000002", "second", 2, 2);
        // A favourite is included to show that Delete all removes favourites too.
        LocationsBD.markFavoriteLocation(context, "1000000000002", true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        shadowOf(activity).clickMenuItem(R.id.delete_all);

        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(0, LocationsBD.getLocations(context).size());
    }
}
