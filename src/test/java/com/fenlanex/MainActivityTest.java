/*
 * Checks the start screen: the four database tables exist, the news list shows the items from the
 * replacement server, each menu button opens its own activity, and the About and How-it-works
 * screens show their text and close. Each test starts the app through Host.startApp, which waits
 * until the news list has items.
 */
package com.fenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCreatesTheTablesAndListsTheNews() throws Exception {
        MainActivity main = Host.startApp();
        SQLiteDatabase db = main.openOrCreateDatabase("Fenlanex.db", 0, null);
        // sqlite_master lists one row per table, so a count of 4 means all four tables were
        // created.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
                + "('bookmarks','manager_groups','alert','alert_comments')", null);
        assertEquals(4, c.getCount());
        db.close();
        assertEquals("Heavy rain expected over the weekend", main.news_list.getAdapter().getItem(1));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        MainActivity main = Host.startApp();
        Map<String, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put("Alerts Map", FenlanexMap.class);
        screens.put("Create Alert", CreatealertActivity_back.class);
        screens.put("Your Alerts", YourAlert.class);
        screens.put("Bookmarks", ImageListActivity.class);
        screens.put("Manage Groups", GetContactList.class);
        screens.put("How it works", Howitwork.class);
        screens.put("About", AboutActivity.class);
        // The menu buttons are siblings of the news list inside its parent, so only Button
        // children are clicked.
        ViewGroup menu = (ViewGroup) main.news_list.getParent();
        int buttons = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof Button) {
                child.performClick();
                String screen = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName();
                // The screen is looked up by the button's label; a label missing from the map
                // gives null and fails with a NullPointerException.
                assertEquals(screens.get(((Button) child).getText().toString()).getName(), screen);
                buttons++;
            }
        }
        // Equal counts mean no mapped screen lacks a button and no button lacks a mapping.
        assertEquals(screens.size(), buttons);
    }

    @Test
    public void aboutAndHowItWorksShowTheirTextAndClose() throws Exception {
        MainActivity main = Host.startApp();
        main.about(null);
        AboutActivity about = Host.next(main, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.txt_about_text)).getText().toString().contains("hyper local news browser"));
        // The close button finishes the screen rather than starting another one.
        about.btn_close(null);
        assertTrue(about.isFinishing());

        main.how_it_works(null);
        Howitwork how = Host.next(main, Howitwork.class);
        assertTrue(((TextView) how.findViewById(R.id.txt_about_text)).getText().toString().contains("Creating an Alert"));
        how.onBackPressed();
        assertTrue(how.isFinishing());
    }
}
