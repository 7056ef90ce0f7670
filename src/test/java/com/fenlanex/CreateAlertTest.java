/*
 * Robolectric tests of creating an alert and of managing the user's own alerts. Before each test
 * the app is started, a user id and name are stored in the preferences, and location is pointed at
 * the network provider through Host. openForm opens the create screen and waits until its address
 * field is filled. fill types the fields, picks a spinner position, idles the main looper and
 * clicks create. Created alerts are checked in three places: the local alert table, the service's
 * JSON view and the YourAlert list.
 */
package com.fenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateAlertTest {

    MainActivity main;
    /**
     * A fresh user id per test keeps alerts from other tests and runs out of this user's list.
     */
    String user = "creator-" + System.nanoTime();
    ServiceHandler service = new ServiceHandler();

    @Before
    public void start() throws Exception {
        main = Host.startApp();
        main.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit()
                .putString("facebook_id", user).putString("facebook_name", "Ayesha").commit();
        Host.locate(main, LocationManager.NETWORK_PROVIDER);
    }

    CreatealertActivity_back openForm() throws Exception {
        main.create_alert(null);
        CreatealertActivity_back form = Host.next(main, CreatealertActivity_back.class);
        Host.waitFor(() -> !Host.text(form, R.id.user_address).isEmpty());
        return form;
    }

    static void fill(CreatealertActivity_back form, String title, int type, String message) {
        ((TextView) form.findViewById(R.id.alert_title)).setText(title);
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(type);
        ((TextView) form.findViewById(R.id.alert_message)).setText(message);
        // Idling the main looper lets the spinner selection take effect before the click reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_create_alert).performClick();
    }

    static Cursor alertRows(Activity a) {
        return a.openOrCreateDatabase("Fenlanex.db", 0, null).rawQuery("SELECT * FROM alert", null);
    }

    @Test
    public void alertWithAGalleryPictureIsPostedAndKept() throws Exception {
        CreatealertActivity_back form = openForm();
        // The address is expected as Near followed by the coordinates to four decimals.
        assertEquals("Near 24.8600, 67.0100", Host.text(form, R.id.user_address));

        File picture = picture(form, "street.png");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The media query answers with a DATA column holding the file path, so the picked URI
        // resolves to that file.
        Host.provide("media", new String[] {MediaStore.Images.ImageColumns.DATA}, new Object[] {picture.getPath()});
        form.get_image_from_gallery(null);
        form._get_fromGallery(null);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image's path must land in the first upload slot.
        assertEquals(picture.getPath(), form.imageUploadStrings[0]);

        // Spinner position 6 is the Accident type, as the service check below expects.
        fill(form, "Water main burst", 6, "The road is flooded");
        // The success toast must not show at once, only after the background post finishes.
        assertNotEquals("Your Alert has been Created Successfully ", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> "Your Alert has been Created Successfully ".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitFor(() -> alertRows(form).getCount() == 1);
        Cursor row = alertRows(form);
        row.moveToFirst();
        String id = row.getString(row.getColumnIndex("alert_id"));
        // The stored image name is built from the alert id, e.g. id 42 gives alert42.png.
        assertEquals("alert" + id + ".png", row.getString(row.getColumnIndex("image1")));
        assertEquals(user, row.getString(row.getColumnIndex("user_id")));
        assertEquals("The road is flooded", row.getString(row.getColumnIndex("alert_message")));

        JSONObject onService = new JSONObject(service.makeServiceCall("http://beta.alerts.example/functions/get_alertview_id/?id="
                + id + "&user_id=", ServiceHandler.GET)).getJSONArray("Result").getJSONObject(0);
        assertEquals("Accident", onService.getString("alert_type"));
        assertEquals("Near 24.8600, 67.0100", onService.getString("alert_location"));
        // The uploaded picture must be fetchable under that same name.
        assertFalse("error".equals(service.makeServiceCall("http://app-beta.example/uploads/alert" + id + ".png", ServiceHandler.GET)));

        main.your_alerts(null);
        YourAlert mine = Host.next(main, YourAlert.class);
        assertEquals("Water main burst", Host.rowText(mine.listView, 0, R.id.your_alert_title));
        // A YourAlert row carries the full image URL between pipes.
        assertTrue(mine.rows[0].contains("|http://app-beta.example/uploads/alert" + id + ".png|"));
    }

    static File picture(Activity screen, String name) throws Exception {
        File picture = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 400×300 PNG in the cache directory serves as the picture file.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    public void eachCameraPhotoFillsThePreview() throws Exception {
        CreatealertActivity_back form = openForm();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        // Registers a camera activity that resolves the capture intent, so _get_fromcamera has
        // something to start.
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // the gallery keeps each photo saved from the camera's thumbnail at this path
        File photo = picture(form, "photo.png");
        Host.provide("media", new String[] {MediaStore.Images.ImageColumns.DATA}, new Object[] {photo.getPath()});
        // Inserts into external images get an in-memory output stream, so saving the thumbnail
        // succeeds.
        shadowOf(form.getContentResolver()).registerOutputStreamSupplier(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ByteArrayOutputStream::new);
        // Two shots check that the second photo again fills the first slot and the preview.
        for (int shot = 0; shot < 2; shot++) {
            form._get_fromcamera(null);
            Intent capture = shadowOf(form).getNextStartedActivity();
            shadowOf(form).receiveResult(capture, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(photo.getPath(), form.imageUploadStrings[0]);
        assertNotNull(((ImageView) form.findViewById(R.id.create_alert_img1)).getDrawable());
    }

    @Test
    public void formChecksAnswerWithTheirToasts() throws Exception {
        CreatealertActivity_back form = openForm();
        // Each call breaks one rule (empty title, type 0, empty message, 141 characters, one over
        // the limit of 140), and each must raise its own toast.
        fill(form, "", 4, "Stones thrown");
        assertEquals("Alert Title is required", ShadowToast.getTextOfLatestToast());
        fill(form, "Clash", 0, "Stones thrown");
        assertEquals("Please select Alert Type", ShadowToast.getTextOfLatestToast());
        fill(form, "Clash", 4, "");
        assertEquals("Alert Message . required", ShadowToast.getTextOfLatestToast());
        fill(form, "Clash", 4, new String(new char[141]).replace('\0', 'x'));
        assertEquals("Alert Message . 140 Characters Allowed", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> true);
        // No rejected form may leave a row in the local table.
        assertEquals(0, alertRows(form).getCount());
    }

    /** An alert of this user on the service and in the local table, as the create screen leaves it. */
    String keptAlert(String title) throws Exception {
        // Creates the alert on the service and mirrors it into the local table with a fixed date
        // and an empty image, the way the create screen stores a row.
        String id = new JSONObject(Host.post(AlertsTest.CREATE, "alert_title", title, "alert_type", "Other",
                "alert_location", "Clifton", "alert_message", "About " + title, "user_id", user, "lati", "24.8",
                "longi", "67.0")).getJSONArray("Result").getJSONObject(0).getString("id");
        main.openOrCreateDatabase("Fenlanex.db", 0, null).execSQL("INSERT INTO alert (alert_id, alert_title, image1, "
                + "alert_message, alert_date, user_id) VALUES (?, ?, '', ?, 'Dec, 17-26 10:00', ?)",
                new Object[] {id, title, "About " + title, user});
        return id;
    }

    static boolean onMap(String id) {
        // Presence is decided by finding the exact "id":"<id>" text in the full alert list.
        return new ServiceHandler().makeServiceCall("http://service.example/functions/get_all_alert", ServiceHandler.GET)
                .contains("\"id\":\"" + id + "\"");
    }

    @Test
    public void yourAlertsAreEditedAndDeleted() throws Exception {
        String first = keptAlert("Broken signal");
        String second = keptAlert("Gas leak");
        String third = keptAlert("Fallen tree");
        main.your_alerts(null);
        YourAlert mine = Host.next(main, YourAlert.class);
        ListView list = (ListView) mine.listView;
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("About Broken signal", Host.rowText(list, 0, R.id.your_alert_message));
        assertEquals("Dec, 17-26 10:00", Host.rowText(list, 0, R.id.your_alert_date));

        // Tapping a row opens a dialog whose neutral button leads to editing and whose positive
        // button deletes.
        list.performItemClick(null, 0, 0);
        Host.press(AlertDialog.BUTTON_NEUTRAL);
        EditAlertDetails edit = Host.next(mine, EditAlertDetails.class);
        assertEquals("Broken signal", Host.text(edit, R.id.edit_alert_title));
        assertEquals("About Broken signal", Host.text(edit, R.id.edit_alert_message));
        ((TextView) edit.findViewById(R.id.edit_alert_title)).setText("Signal fixed");
        edit.save_alert(null);
        // Saving must close the edit screen, and a new YourAlert must then show the new title in
        // its first row.
        assertTrue(edit.isFinishing());
        YourAlert edited = Robolectric.buildActivity(YourAlert.class).setup().get();
        assertEquals("Signal fixed", Host.rowText(edited.listView, 0, R.id.your_alert_title));

        edited.listView.performItemClick(null, 1, 1);
        Host.rowText(edited.listView, 0, R.id.your_alert_title); // the rows are drawn again under the dialog
        Host.press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the second alert must remove it from the service and leave two rows, with the
        // first still on top.
        Host.waitFor(() -> !onMap(second));
        YourAlert afterDelete = Host.next(edited, YourAlert.class);
        assertEquals(2, afterDelete.listView.getAdapter().getCount());
        assertEquals("Signal fixed", Host.rowText(afterDelete.listView, 0, R.id.your_alert_title));
        assertTrue(onMap(first) && onMap(third));

        // button1, once confirmed, must remove all of this user's alerts, and the empty list is
        // then reported by a toast.
        afterDelete.findViewById(R.id.button1).performClick();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        Host.waitFor(() -> !onMap(first) && !onMap(third));
        Host.next(afterDelete, YourAlert.class);
        assertEquals("No Alert Added Yet.", ShadowToast.getTextOfLatestToast());
    }
}
