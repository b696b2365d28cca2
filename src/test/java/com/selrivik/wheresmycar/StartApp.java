package com.selrivik.wheresmycar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. It starts the activity that the manifest declares as
 * the launcher, on Robolectric as the Android host, and acts as the user with the steps given in
 * -Dsteps, separated by ";":
 *   note:TEXT  types TEXT as the note and taps Save
 *   pin:N      taps the pin of row N (rows count from 0)
 *   tap:N      taps the date of row N (prints the map intent it starts)
 *   hold:N     long-presses row N
 *   keep:N     opens Settings from the menu and sets the locations kept to N
 *   delete_all taps "Delete all" in the menu
 * The device's last GPS fix is -Dlatitude, -Dlongitude; its database is kept in target/device
 * between starts. The rows are printed and the screen is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("latitude", "40.4168")));
        fix.setLongitude(Double.parseDouble(System.getProperty("longitude", "-3.7038")));
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        File database = app.getDatabasePath("DBUsuarios");
        File kept = new File("target/device/DBUsuarios");
        if (kept.exists()) {
            database.getParentFile().mkdirs();
            Files.copy(kept.toPath(), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);

        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty())
                continue;
            String[] parts = step.trim().split(":", 2);
            String value = parts.length > 1 ? parts[1] : "";
            System.out.println("> " + step.trim());
            switch (parts[0]) {
                case "note":
                    ((EditText) activity.findViewById(R.id.note)).setText(value);
                    activity.findViewById(R.id.saveButton).performClick();
                    break;
                case "pin":
                    row(list, value).findViewById(R.id.pinButton).performClick();
                    break;
                case "tap":
                    row(list, value).findViewById(R.id.idEntry).performClick();
                    System.out.println("map: " + shadowOf(activity).getNextStartedActivity().getDataString());
                    break;
                case "hold":
                    row(list, value).findViewById(R.id.idEntry).performLongClick();
                    break;
                case "keep":
                    shadowOf(activity).clickMenuItem(R.id.settings);
                    PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                            shadowOf(activity).getNextStartedActivity()).setup().get();
                    ((EditTextPreference) settings.findPreference("number_locations")).setText(value);
                    settings.finish();
                    break;
                case "delete_all":
                    shadowOf(activity).clickMenuItem(R.id.delete_all);
                    break;
            }
            if (ShadowToast.getLatestToast() != null)
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        }

        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, String.valueOf(i));
            System.out.println(i + ": " + ((TextView) row.findViewById(R.id.idEntry)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.entryDescription)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        kept.getParentFile().mkdirs();
        Files.copy(database.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static View row(RecyclerView list, String position) {
        return list.findViewHolderForAdapterPosition(Integer.parseInt(position)).itemView;
    }
}
