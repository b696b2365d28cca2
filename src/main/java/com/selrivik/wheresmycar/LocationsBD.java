package com.selrivik.wheresmycar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Database helper which manages CRUD operations on LOCATIONS table
 */
public class LocationsBD extends SQLiteOpenHelper {

    private static String TAG = "LocationsBD";
    /**
     * Schema version used by every static helper; raising it makes SQLiteOpenHelper call onUpgrade
     * on existing databases.
     */
    public static final int version = 3;

    //Cadena de creación de la tabla LOCATIONS
    String sqlCreate = "CREATE TABLE Locations " +
            "(id TEXT, date TEXT, latitud INTEGER, longitud INTEGER, note TEXT, picture TEXT, favorite INTEGER DEFAULT 0)";


    /**
     * Each static helper below builds its own instance on database "DBUsuarios" and closes the
     * connection before returning.
     */
    public LocationsBD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    /**
     * Initialize DB
     * @param db database to open
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order fixes the indices 0 to 6 read after SELECT * in getLocations and
        // getCarLocation. latitud and longitud have INTEGER affinity, but SQLite keeps fractional
        // values as REAL, so getDouble returns them unchanged.
        db.execSQL(sqlCreate);
        Log.i(TAG, "Base de datos creada");
    }

    /**
     * Upgrade to version 3
     * @param db Database to be upgraded
     * @param versionOld Old version
     * @param versionNew New version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionOld, int versionNew) {

        // Called whenever the stored version is below 3; it only adds the favorite column, and
        // existing rows read 0, meaning not favourite.
        db.execSQL("ALTER TABLE Locations ADD COLUMN favorite INTEGER DEFAULT 0");
    }

    /**
     * Save one CarLocation in the database
     * @param context Context to open db
     * @param newLocation CarLocation to be stored
     * @return true if everything ok
     */
    public static boolean saveLocation(Context context, CarLocation newLocation) {

        MyLog.i(TAG, "Saving location: " + newLocation.getLatitude() + ", "
                + newLocation.getLongitude());

        LocationsBD locadbd = new LocationsBD(context, "DBUsuarios", null, version);
        SQLiteDatabase db = locadbd.getWritableDatabase();

        if(db != null) {
            MyLog.i("saveLocation", "BD abierta en modo escritura");

            ContentValues newValues = new ContentValues();
            newValues.put("id", newLocation.getId());
            newValues.put("date", newLocation.getDate());
            newValues.put("latitud", newLocation.getLatitude());
            newValues.put("longitud", newLocation.getLongitude());
            newValues.put("note", newLocation.getNote());
            newValues.put("picture", newLocation.getPictureFile());
            // A new row always starts unmarked, whatever favourite flag the CarLocation holds.
            newValues.put("favorite", 0);

            db.insert("Locations", null, newValues);
            MyLog.i(TAG,"Datos insertados en la BD");
            db.close();  // Closing database connection
            MyLog.i(TAG,"BD cerrada");
            return true;
        } else {
            MyLog.e(TAG, "Error al abrir la BD");
            return false;
        }
    }

    /**
     * Get all saved CarLocations from db
     * @param context Context to open db
     * @return List with saved CarLocations
     */
    public static ArrayList<CarLocation> getLocations(Context context) {
        ArrayList<CarLocation> locations = new ArrayList<>();
        SQLiteDatabase db = null;

        LocationsBD locadbd = new LocationsBD(context, "DBUsuarios", null, version);
        db = locadbd.getReadableDatabase();

        if(db != null) {
            MyLog.i(TAG, "BD abierta en modo lectura");
            Cursor cursor = null;

            // Sorted by id as text, so order follows string comparison, e.g. "10" comes before
            // "9".
            cursor = db.rawQuery(" SELECT * FROM Locations ORDER BY id ", null);

            // With no rows the loop is skipped and an empty list is returned.
            if (cursor.moveToFirst()) {

                do {
                    // Passing values
                    CarLocation newLocation = new CarLocation();

                    // Indices follow the CREATE TABLE column order; reordering the columns breaks
                    // these reads.
                    newLocation.setId(cursor.getString(0));
                    newLocation.setDate(cursor.getString(1));
                    newLocation.setLatitude(cursor.getDouble(2));
                    newLocation.setLongitude(cursor.getDouble(3));
                    newLocation.setNote(cursor.getString(4));
                    newLocation.setPictureFile(cursor.getString(5));
                    // Any non-zero stored value counts as favourite.
                    if(cursor.getInt(6) == 0)
                        newLocation.setFavorite(false);
                    else
                        newLocation.setFavorite(true);

                    // Add entry to the list
                    locations.add(newLocation);

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            MyLog.i(TAG,"BD cerrada");
        } else {
            MyLog.e(TAG, "Error al abrir la BD");
        }
        //Return locations list
        return locations;
    }

    /**
     * Return CarLocation with given id from database
     * @param context Context to open db
     * @param idLocation CarLocation id to load
     * @return CarLocation object, left empty if not exist
     */
    public static CarLocation getCarLocation(Context context, String idLocation) {
        CarLocation newCarLocation = new CarLocation();
        SQLiteDatabase db = null;

        LocationsBD locadbd = new LocationsBD(context, "DBUsuarios", null, version);
        db = locadbd.getReadableDatabase();

        if(db != null) {
            MyLog.i(TAG, "BD abierta en modo lectura");
            Cursor cursor = null;

            cursor = db.rawQuery(" SELECT * FROM Locations WHERE id=? ",
                    new String[]{String.valueOf(idLocation)});

            // Only the first matching row is read if an id repeats. With no match, the returned
            // object keeps its default field values and is never null.
            if (cursor.moveToFirst()) {
                newCarLocation.setId(cursor.getString(0));
                newCarLocation.setDate(cursor.getString(1));
                newCarLocation.setLatitude(cursor.getDouble(2));
                newCarLocation.setLongitude(cursor.getDouble(3));
                newCarLocation.setNote(cursor.getString(4));
                newCarLocation.setPictureFile(cursor.getString(5));
                if(cursor.getInt(6) == 0)
                    newCarLocation.setFavorite(false);
                else
                    newCarLocation.setFavorite(true);

            }
            cursor.close();
            db.close();
            MyLog.i(TAG,"BD cerrada");
        } else {
            MyLog.e(TAG, "Error al abrir la BD");
        }
        MyLog.i(TAG, "Loading location: " + newCarLocation.getLatitude() + ", "
                + newCarLocation.getLongitude());

        return newCarLocation;
    }

    /**
     * Mark location as favorite to avoid its deletion
     * @param context Context to open the db
     * @param idLocation Id of the CarLocation to mark
     * @param markIt Mark or unmark as favorite
     */
    public static void markFavoriteLocation(Context context, String idLocation, boolean markIt) {

        LocationsBD locadbd = new LocationsBD(context, "DBUsuarios", null, version);
        SQLiteDatabase db = locadbd.getWritableDatabase();

        if(db != null) {

            MyLog.i(TAG, "BD abierta en modo escritura");

            ContentValues updatedValues = new ContentValues();
            // A Boolean is stored as 1 or 0, which matches the getInt(6) == 0 test used when
            // reading.
            updatedValues.put("favorite", markIt);

            // SQLite table names are case-insensitive, so "locations" reaches the Locations table.
            // An unknown id updates no rows.
            db.update("locations", updatedValues, "id = ?", new String[]{String.valueOf(idLocation)});
            db.close();
        } else {
            MyLog.e(TAG, "Error al abrir la BD");
        }
    }

    /**
     * Delete one CarLocation from database
     * When deleting CarLocation it dont forget deleting image if exist
     * @param context Context to open db
     * @param idLocation Id of the CarLocation to delete
     */
    public static void deleteSingleElement(Context context, String idLocation) {

        LocationsBD locadbd = new LocationsBD(context, "DBUsuarios", null, version);
        SQLiteDatabase db = locadbd.getWritableDatabase();

        if(db != null) {
            MyLog.i(TAG, "BD abierta en modo escritura");
            String file;
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT picture FROM Locations WHERE id=? ",
                    new String[]{String.valueOf(idLocation)});

            // The picture path is read before the DELETE, because it cannot be recovered once the
            // row is gone. If no row matches, no file is touched and the DELETE removes nothing.
            if(cursor.moveToFirst()) {
                file = cursor.getString(0);
                MyLog.i(TAG, "Picture a borrar " + file);
                //si picture no es null borrar imagen antes de borrar entry
                if(file != null) {
                    Uri uri = Uri.parse(file);
                    String path = uri.getPath();
                    File f = new File(path);
                    if (f.exists()) {
                        if (f.delete())
                            MyLog.i(TAG, "Foto borrada " + path);
                        else
                            MyLog.e(TAG, "Error al borrar foto");
                    } else {
                        MyLog.e(TAG, "Foto no existe");
                    }
                }
            }
            //Now delete database entry
            db.execSQL("DELETE FROM Locations WHERE id=? ", new Object[]{String.valueOf(idLocation)});
            cursor.close();
            db.close();
            MyLog.i(TAG,"BD cerrada");
        } else {
            MyLog.e("getLocations", "Error al abrir la BD");
        }
    }

    /**
     * Delete excesive locations from database ALWAYS preserving favorites
     * @param context Context to open db
     */
    public static void deleteElements(Context context) {
        //obtenemos el valor configurado por el usuario en la actividad preferencias
        String numberLocations = PreferenceManager.getDefaultSharedPreferences(context).getString("number_locations", "3");

        //Open db
        LocationsBD locadbd = new LocationsBD(context, "DBUsuarios", null, version);
        SQLiteDatabase db = locadbd.getWritableDatabase();

        if(db != null) {
            // Favourites are left out of the query, so they are never counted toward the limit and
            // never deleted here.
            Cursor cursor = db.rawQuery("SELECT id, picture FROM Locations WHERE favorite=0 " +
                    "ORDER BY id", null);
            int count = cursor.getCount();
            // The preference is stored as a String, defaulting to "3" when unset. Integer.parseInt
            // throws NumberFormatException for a non-numeric value, before anything is deleted.
            Log.i("deleteElements", "Count " + count + " borrar: " + (count - Integer.parseInt(numberLocations)));
            String idLocation;
            String file;

            //Avanzamos tantos entries como sea posible de los obtenidos para dejar USER_LOCATIONS
            if (cursor.moveToFirst()) {
                // Deletes count minus the preferred number, taken first in id order. For example,
                // 5 non-favourites with preference "3" delete 2. When the difference is zero or
                // negative, the loop does not run.
                for(int i = 1; i <= count - Integer.parseInt(numberLocations); i++) {
                    idLocation = cursor.getString(0);
                    file = cursor.getString(1);
                    Log.i("deleteElements", "id " + idLocation);
                    //borrar imagen si la hay
                    if (file != null) {
                        Uri uri = Uri.parse(file);
                        String path = uri.getPath();
                        File f = new File(path);
                        if (f.exists()) {
                            if (f.delete())
                                MyLog.i(TAG, "Foto borrada " + path);
                            else
                                MyLog.e(TAG, "Error al borrar foto");
                        } else
                            MyLog.e(TAG, "Fichero no existe");
                    }
                    //borrar entrada de bd
                    db.execSQL("DELETE FROM Locations WHERE id=? ", new Object[]{String.valueOf(idLocation)});
                    // The loop is bounded by i, so the cursor must be advanced by hand at the end
                    // of each pass.
                    cursor.moveToNext();
                }

            }
            cursor.close();
            db.close();
        } else {
            Log.e(TAG, "Error al abrir la BD");
        }
    }

    /**
     * Delete all elements in the database
     * @param context Context to open db
     */
    public static void deleteAllElements(Context context) {
        LocationsBD locadbd = new LocationsBD(context, "DBUsuarios", null, version);
        SQLiteDatabase db = locadbd.getWritableDatabase();

        if(db != null) {
            // Removes every row, favourites included, deleting each row's picture file before its
            // entry.
            Cursor cursor = db.rawQuery("SELECT id, picture FROM Locations ORDER BY id", null);
            int count = cursor.getCount();
            String idLocation;
            String file;

            if (cursor.moveToFirst()) {
                for(int i = 1; i <= count; i++) {
                    idLocation = cursor.getString(0);
                    file = cursor.getString(1);
                    //borrar imagen si la hay
                    if (file != null) {
                        Uri uri = Uri.parse(file);
                        String path = uri.getPath();
                        File f = new File(path);
                        if (f.exists()) {
                            if (f.delete())
                                MyLog.i(TAG, "Foto borrada " + path);
                            else
                                MyLog.e(TAG, "Error al borrar foto");
                        } else
                            MyLog.i(TAG, "Fichero no existe");
                    }
                    //borrar entrada de bd
                    db.execSQL("DELETE FROM Locations WHERE id=? ", new Object[]{String.valueOf(idLocation)});
                    cursor.moveToNext();
                }

            }
            cursor.close();
            db.close();
        } else {
            Log.e("MainActivity", "Error al abrir la BD");
        }
    }

}
