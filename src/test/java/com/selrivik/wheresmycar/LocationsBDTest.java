/*
 * Robolectric tests of LocationsBD: reading a single row by id, and opening a database left in the
 * version 2 layout.
 */
package com.selrivik.wheresmycar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationsBDTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getCarLocationReadsStoredOrEmpty() {
        // The shared helper stores the date as "date " plus the id, which is why that date text is
        // expected.
        MainActivityTest.location("1000000000001", "level 2", 40.4168, -3.7038);

        CarLocation stored = LocationsBD.getCarLocation(context, "1000000000001");
        assertEquals("date 1000000000001", stored.getDate());
        assertEquals("level 2", stored.getNote());
        assertEquals(40.4168, stored.getLatitude(), 0);
        assertEquals(-3.7038, stored.getLongitude(), 0);

        // An unknown id yields an empty CarLocation rather than null: its id is null and its
        // coordinates are zero.
        CarLocation unknown = LocationsBD.getCarLocation(context, "42");
        assertNull(unknown.getId());
        assertEquals(0, unknown.getLatitude(), 0);
    }

    @Test
    public void version2DatabaseOpensWithRowsNotFavourite() {
        // Writes a version 2 file under the app's database name, with a table that has no
        // favourite column, before LocationsBD opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("DBUsuarios"), null);
        old.execSQL("CREATE TABLE Locations (id TEXT, date TEXT, latitud INTEGER, longitud INTEGER, note TEXT, picture TEXT)");
        old.execSQL("INSERT INTO Locations (id, note) VALUES ('1000000000001', 'old')");
        old.setVersion(2);
        old.close();

        // Opening through LocationsBD must carry the old row across, not marked favourite, and
        // must afterwards accept favourite marking.
        List<CarLocation> locations = LocationsBD.getLocations(context);
        assertEquals(1, locations.size());
        assertEquals("old", locations.get(0).getNote());
        assertFalse(locations.get(0).isFavorite());

        LocationsBD.markFavoriteLocation(context, "1000000000001", true);
        assertTrue(LocationsBD.getCarLocation(context, "1000000000001").isFavorite());
    }
}
