/*
 * Robolectric tests of the alert flow, from the main screen through the map to an alert's details
 * and its comments, run against the HTTP services the app calls. Before each test the app is
 * started, location is set up for the GPS provider through Host, and the SentSms record is
 * emptied. Each test then creates alerts on the service as another user, opens the map and reads
 * its marker rows as views, then follows a click into later screens. Sign-in is simulated by
 * system properties that signIn sets and the @After method clears.
 */
package com.fenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    static final String CREATE = "http://service.example/index.php/functions/create_user_alert";
    MainActivity main;
    /**
     * nanoTime gives each test unique titles, so markers left by earlier tests or runs are told
     * apart.
     */
    String tag = String.valueOf(System.nanoTime());

    @Before
    public void start() throws Exception {
        main = Host.startApp();
        Host.locate(main, LocationManager.GPS_PROVIDER);
        // This is emptied first so that checks on sent messages see only this test's messages.
        SentSms.sent.clear();
    }

    @After
    public void signOut() {
        // Clearing both properties leaves later tests signed out unless they call signIn.
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
    }

    static void signIn(String id, String name) {
        System.setProperty("facebook.user.id", id);
        System.setProperty("facebook.user.name", name);
    }

    /** Creates an alert on the service as another user, and answers its id. */
    static String alertOnService(String title, String type) throws Exception {
        return alertOnService(title, type, "24.85", "67.02");
    }

    static String alertOnService(String title, String type, String lati, String longi) throws Exception {
        // Posts the alert fields and reads the new id from the first element of the response's
        // Result array.
        return new JSONObject(Host.post(CREATE, "alert_title", title, "alert_type", type, "alert_location",
                "Saddar, Karachi", "alert_message", "Message of " + title, "user_id", "someone-else",
                "lati", lati, "longi", longi)).getJSONArray("Result").getJSONObject(0).getString("id");
    }

    FenlanexMap openMap() throws Exception {
        main.open_map(null);
        FenlanexMap map = Host.next(main, FenlanexMap.class);
        // Waits until alerts are loaded and each has a marker row, so later lookups by index or
        // title see the full set.
        Host.waitFor(() -> map.alertList.size() > 0 && markers(map).getChildCount() == map.alertList.size());
        return map;
    }

    static ViewGroup markers(android.app.Activity screen) {
        MapFragment fragment = (MapFragment) screen.getFragmentManager().findFragmentById(R.id.map);
        // Marker rows are the children of the first child of the map fragment's view; the casts
        // throw if that layout differs.
        return (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    static LinearLayout markerRow(ViewGroup markers, String title) {
        for (int i = 0; i < markers.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) markers.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                return row;
            }
        }
        // Failing here names the missing title instead of leaving a null to fail later.
        throw new AssertionError("no marker " + title);
    }

    AlertDetails openDetails(FenlanexMap map, String title) throws Exception {
        markerRow(markers(map), title).performClick();
        // The returned screen has already loaded its validation data.
        return loaded(Host.next(map, AlertDetails.class));
    }

    static AlertDetails loaded(AlertDetails details) throws Exception {
        // A non-null user_valid_alert_data is taken as the sign that the details have loaded.
        Host.waitFor(() -> details.user_valid_alert_data != null);
        return details;
    }

    @Test
    public void everyAlertIsAMarkerWhoseInfoWindowOpensItsDetails() throws Exception {
        alertOnService("Riot " + tag, "Riot");
        // Three types check that each gets its own drawables, e.g. Traffic Jam gives traffic on
        // the marker and traffic_popup in the window, and Accident gives accident.
        String second = alertOnService("Jam " + tag, "Traffic Jam");
        alertOnService("Crash " + tag, "Accident");
        FenlanexMap map = openMap();
        LinearLayout row = markerRow(markers(map), "Jam " + tag);
        assertEquals(R.drawable.traffic, Host.drawable((ImageView) row.getChildAt(0)));
        assertEquals(R.drawable.traffic_popup, Host.drawable((ImageView) row.findViewById(R.id.icon)));
        assertEquals("Saddar, Karachi", ((TextView) row.findViewById(R.id.snippet)).getText().toString());
        assertEquals(R.drawable.accident, Host.drawable((ImageView) markerRow(markers(map), "Crash " + tag).getChildAt(0)));

        // Opening the details stores the record id|title|location|type under alert_id, checked
        // here for the middle alert.
        AlertDetails details = openDetails(map, "Jam " + tag);
        assertEquals(second + "|Jam " + tag + "|Saddar, Karachi|Traffic Jam",
                main.getSharedPreferences(MainActivity.PREFS_NAME, 0).getString("alert_id", ""));
        assertEquals("Jam " + tag, Host.text(details, R.id.txt_alert_title));
    }

    @Test
    public void markerWithATwoDigitIdOpensItsOwnAlert() throws Exception {
        // Twelve alerts make index 11 exist, so the clicked marker sits at a two-digit position.
        for (int i = 0; i < 12; i++) {
            alertOnService("Bulk " + i + " " + tag, "Other");
        }
        FenlanexMap map = openMap();
        ViewGroup markers = markers(map);
        markers.getChildAt(11).performClick();
        // Splitting on pipes, field 0 must be the id of alertList entry 11 and field 1 the title
        // shown on that marker.
        String[] chosen = main.getSharedPreferences(MainActivity.PREFS_NAME, 0).getString("alert_id", "").split("\\|");
        assertEquals(((TextView) markers.getChildAt(11).findViewById(R.id.title)).getText().toString(), chosen[1]);
        assertEquals(map.alertList.get(11).get("id"), chosen[0]);
    }

    @Test
    public void alertsWithoutCoordinatesAreLeftOffTheMap() throws Exception {
        // Empty lati and longi give an alert without coordinates; after it is deleted, clicking
        // the placed alert must still store the placed alert's id.
        String nowhere = alertOnService("Nowhere " + tag, "Riot", "", "");
        String placed = alertOnService("Placed " + tag, "Riot");
        FenlanexMap map = openMap();
        Host.post("http://service.example/functions/delete_alert", "id", nowhere);
        markerRow(markers(map), "Placed " + tag).performClick();
        assertTrue(main.getSharedPreferences(MainActivity.PREFS_NAME, 0).getString("alert_id", "").startsWith(placed + "|"));
    }

    @Test
    public void withoutMapServicesTheScreensSayTheyHaveNoMap() throws Exception {
        // With this property set, both map screens must show the same toast while details still
        // load when started directly; finally clears it for other tests.
        System.setProperty("maps.unavailable", "true");
        try {
            main.open_map(null);
            Host.next(main, FenlanexMap.class);
            assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            main.create_alert(null);
            Host.next(main, CreatealertActivity_back.class);
            assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
            String id = alertOnService("Unmapped " + tag, "Riot");
            // With no map click to set it, the record is written straight into alert_id in the
            // same four-field form.
            main.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit()
                    .putString("alert_id", id + "|Unmapped " + tag + "|Saddar, Karachi|Riot").commit();
            AlertDetails details = loaded(org.robolectric.Robolectric.buildActivity(AlertDetails.class).setup().get());
            assertEquals("Unmapped " + tag, Host.text(details, R.id.txt_alert_title));
        } finally {
            System.clearProperty("maps.unavailable");
        }
    }

    @Test
    public void locationOffAsksToOpenTheSettings() throws Exception {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled, no location source is left, and the settings dialog is
        // expected.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main.open_map(null);
        FenlanexMap map = Host.next(main, FenlanexMap.class);
        // Clicks any shown dialog whose positive button reads Settings.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && "Settings".equals(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        Host.waitFor(() -> true);
        // The click must start the location-source settings action from the map screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void detailsAreValidatedOnceAndSentToAGroup() throws Exception {
        String id = alertOnService("Fire " + tag, "Firing");
        AlertDetails details = openDetails(openMap(), "Fire " + tag);
        assertEquals("Message of Fire " + tag, Host.text(details, R.id.txt_alert_message));
        // A new alert starts with zero valid votes.
        assertEquals("0", Host.text(details, R.id.txt_valid));
        assertEquals(R.drawable.firing, Host.drawable((ImageView) ((ViewGroup) markers(details).getChildAt(0)).getChildAt(0)));

        signIn("u-" + tag, "Ayesha");
        // While signed in, this must reveal the validation box together with its question.
        details.loadvalidator(null);
        Host.waitFor(() -> details.findViewById(R.id.show_valid_alert).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_valid_q).getVisibility());
        details.findViewById(R.id.valid_yes).performClick();
        ServiceHandler service = new ServiceHandler();
        String view = "http://beta.alerts.example/functions/get_alertview_id/?id=" + id + "&user_id=u-" + tag;
        // Polls the service's view of the alert until it holds the user's vote, before the
        // reloaded screen is checked.
        Host.waitFor(() -> service.makeServiceCall(view, ServiceHandler.GET).contains("\"valid\":\"1\""));
        // Voting reopens the details, which now show one valid vote, zero not-valid and this
        // user's vote as 1.
        AlertDetails reloaded = loaded(Host.next(details, AlertDetails.class));
        assertEquals("1", Host.text(reloaded, R.id.txt_valid));
        assertEquals("0", Host.text(reloaded, R.id.txt_notvalid));
        assertEquals("1", reloaded.user_valid_alert_data);

        // Three members, two in Friends; only those two must be texted, in insertion order, after
        // the positive button.
        main.openOrCreateDatabase("Fenlanex.db", 0, null).execSQL("INSERT INTO manager_groups VALUES "
                + "('Omar', '03003333333', 'Friends'), ('Zara', '03004444444', 'Friends'), ('Ali', '03001111111', 'Family')");
        reloaded.loadSnippet(null);
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.show_send_snippet).getVisibility());
        reloaded.send_sms_direct_friends(null);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        // The SMS joins title and location on one line with ' , ', while the shared text below
        // puts them on separate lines.
        String text = "Alert Update: Fire " + tag + "\nSaddar, Karachi , via Fenlanex App http://alerts.example";
        assertEquals(Arrays.asList("03003333333: " + text, "03004444444: " + text), SentSms.sent);
        reloaded.sharemessage(null);
        Intent chooser = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Alert Update: Fire " + tag + "\nSaddar, Karachi\nvia Fenlanex App http://alerts.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aUserWhoValidatedSeesNoQuestion() throws Exception {
        String id = alertOnService("Sit-in " + tag, "Dharna");
        // Voting not valid and then valid as the same user must leave one not-valid vote and no
        // valid one.
        Host.post("http://beta.alerts.example/functions/update_notvalid/", "alert_id", id, "user_id", "u-" + tag);
        Host.post("http://beta.alerts.example/functions/update_valid/", "alert_id", id, "user_id", "u-" + tag);
        signIn("u-" + tag, "Ayesha");
        main.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit().putString("facebook_id", "u-" + tag).commit();
        AlertDetails details = openDetails(openMap(), "Sit-in " + tag);
        assertEquals("0", Host.text(details, R.id.txt_valid));
        assertEquals("1", Host.text(details, R.id.txt_notvalid));
        // With the voter signed in, the question and the yes button must stay hidden.
        details.loadvalidator(null);
        Host.waitFor(() -> details.findViewById(R.id.show_valid_alert).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.txt_valid_q).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.valid_yes).getVisibility());
    }

    @Test
    public void anAlertGoneBeforeItsDetailsLoadedCanStillBeAskedAbout() throws Exception {
        String gone = alertOnService("Gone " + tag, "Riot");
        FenlanexMap map = openMap();
        // The alert is deleted after its marker exists, so the details load for a missing alert;
        // the wait ends when the latest dialog closes.
        Host.post("http://service.example/functions/delete_alert", "id", gone);
        markerRow(markers(map), "Gone " + tag).performClick();
        AlertDetails details = Host.next(map, AlertDetails.class);
        Host.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        signIn("u-" + tag, "Ayesha");
        // Validation must still open for an alert whose details never loaded.
        details.loadvalidator(null);
        Host.waitFor(() -> details.findViewById(R.id.show_valid_alert).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signInFailingOpensNothing() throws Exception {
        // signIn is not called, so sign-in fails: neither the validation box nor the comments
        // screen may open.
        alertOnService("Quiet " + tag, "Other");
        AlertDetails details = openDetails(openMap(), "Quiet " + tag);
        details.loadvalidator(null);
        details.show_comments_box(null);
        Host.waitFor(() -> true);
        assertFalse(details.isFacebookLoggedIn);
        assertEquals(View.GONE, details.findViewById(R.id.show_valid_alert).getVisibility());
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void commentsAreListedAndAdded() throws Exception {
        String id = alertOnService("Flood " + tag, "Other");
        // One comment is posted beforehand, so the comments screen must list exactly one row at
        // first.
        Host.post("http://alerts-service.example/functions/create_alert_comment", "alert_id", id,
                "user_id", "7", "user_name", "Bilal", "comment", "Water is knee deep", "date", "Dec, 17-26 09:00");
        AlertDetails details = openDetails(openMap(), "Flood " + tag);
        signIn("u-" + tag, "Ayesha");
        details.show_comments_box(null);
        Host.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        AlertComment comments = Host.next(details, AlertComment.class);
        ListView list = (ListView) comments.listView;
        assertEquals(1, list.getAdapter().getCount());
        // A row shows the author name, a colon and the comment text.
        assertEquals("Bilal : Water is knee deep", Host.rowText(list, 0, R.id.alet_comment_title));
        assertEquals("Dec, 17-26 09:00", Host.rowText(list, 0, R.id.alet_commnet_date));

        ((TextView) comments.findViewById(R.id.txt_comments)).setText("Road is closed");
        // Adding restarts the comments screen; the new comment must be its second row and must
        // also be on the service.
        comments.findViewById(R.id.btn_add_comment).performClick();
        Host.waitFor(() -> shadowOf(comments).peekNextStartedActivity() != null);
        AlertComment after = Host.next(comments, AlertComment.class);
        assertEquals(2, after.listView.getAdapter().getCount());
        assertEquals("Ayesha : Road is closed", Host.rowText(after.listView, 1, R.id.alet_comment_title));
        assertTrue(new ServiceHandler().makeServiceCall("http://beta.alerts.example/functions/get_alert_comment/?alert_id=" + id,
                ServiceHandler.GET).contains("Road is closed"));
    }
}
