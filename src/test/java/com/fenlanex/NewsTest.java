/*
 * Covers the news detail screen: opening an item, bookmarking and unbookmarking, the bookmark list
 * with its view, delete and clear-all dialogs, sending news by SMS to a group, sharing through a
 * chooser, and news entries passed in through the shared preference "news_id". Each test starts
 * from a running MainActivity, and opened screens are followed through Host.next, which builds the
 * activity from the last started intent.
 */
package com.fenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    MainActivity main;

    @Before
    public void start() throws Exception {
        main = Host.startApp();
        // The static list lives for the whole JVM, so it is emptied before each test to count only
        // this test's messages.
        SentSms.sent.clear();
    }

    NewsDetailActivity openNews(int position) throws Exception {
        // A null view is enough because the click listener only uses the position.
        main.news_list.performItemClick(null, position, position);
        NewsDetailActivity detail = Host.next(main, NewsDetailActivity.class);
        // The detail screen fills its fields asynchronously, so news_icon becoming non-null marks
        // that loading is done.
        Host.waitFor(() -> detail.news_icon != null);
        return detail;
    }

    static int shownDrawable(android.app.Activity a, int id) {
        return Host.drawable((ImageView) a.findViewById(id));
    }

    @Test
    public void tappedNewsShowsItsDetail() throws Exception {
        NewsDetailActivity detail = openNews(1);
        assertEquals("Heavy rain expected over the weekend", Host.text(detail, R.id.newtitle));
        assertEquals("2026-12-16 18:05", Host.text(detail, R.id.pub_date));
        assertTrue(Host.text(detail, R.id.news_desc).startsWith("The weather office expects heavy rain"));
        // This item's icon is a bundled drawable, and a news item not yet bookmarked shows the
        // empty bookmark icon.
        assertEquals(R.drawable.tribune, shownDrawable(detail, R.id.img_news_icon));
        assertEquals(R.drawable.nonbookmark, shownDrawable(detail, R.id.img_bookmark));
    }

    @Test
    public void bookmarkIsListedViewedAndDeleted() throws Exception {
        openNews(1).add_bookmark(null);
        openNews(2).add_bookmark(null);
        main.bookmarks(null);
        ImageListActivity list = Host.next(main, ImageListActivity.class);
        ListView rows = (ListView) list.listView;
        // The two bookmarked items appear in the order they were added, so row 0 is position 1 of
        // the news list.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Heavy rain expected over the weekend", Host.rowText(rows, 0, R.id.text));

        rows.performItemClick(null, 0, 0);
        // Tapping a row opens a dialog; its neutral button opens the detail, which then shows the
        // item as bookmarked.
        Host.press(AlertDialog.BUTTON_NEUTRAL);
        NewsDetailActivity again = Host.next(list, NewsDetailActivity.class);
        Host.waitFor(() -> again.news_icon != null);
        assertEquals("Heavy rain expected over the weekend", Host.text(again, R.id.newtitle));
        assertEquals(R.drawable.bookmark2, shownDrawable(again, R.id.img_bookmark));

        rows.performItemClick(null, 0, 0);
        // The positive button deletes the row and restarts the list activity, so the new instance
        // holds the single remaining bookmark.
        Host.press(AlertDialog.BUTTON_POSITIVE);
        ImageListActivity afterDelete = Host.next(list, ImageListActivity.class);
        ListView left = (ListView) afterDelete.listView;
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("Main boulevard closed for repairs", Host.rowText(left, 0, R.id.text));

        afterDelete.findViewById(R.id.button1).performClick();
        // button1 asks to clear every bookmark; confirming restarts the list empty, and the empty
        // list announces itself with a toast.
        Host.press(AlertDialog.BUTTON_POSITIVE);
        ImageListActivity empty = Host.next(afterDelete, ImageListActivity.class);
        assertEquals(0, empty.listView.getAdapter().getCount());
        assertEquals("No Bookmark Added Yet.", ShadowToast.getTextOfLatestToast());

        // a news item without a picture is bookmarked with an empty image URL
        main.openOrCreateDatabase("Fenlanex.db", 0, null).execSQL(
                "INSERT INTO bookmarks (news_id, TITLE, DESC, PUB_DATE, IMAGEURL) VALUES ('7', 'VA==', 'D', 'P', '')");
        main.bookmarks(null);
        assertEquals("T", Host.rowText(Host.next(main, ImageListActivity.class).listView, 0, R.id.text));
        // AlertDetailActivity reads the same bookmarks table, so it lists the one remaining row.
        AlertDetailActivity sameList = org.robolectric.Robolectric.buildActivity(AlertDetailActivity.class).setup().get();
        assertEquals(1, sameList.listView.getAdapter().getCount());
        sameList.listView.performItemClick(null, 0, 0);
        Host.press(AlertDialog.BUTTON_NEUTRAL);
        // Viewing from this list saves the row's fields joined by "|", ending in the empty image
        // URL after the last separator.
        assertTrue(main.getSharedPreferences(MainActivity.PREFS_NAME, 0).getString("Product_Detail_", "").endsWith("|VA==|D|P|"));
    }

    @Test
    public void newsIsSentBySmsToEveryNumberOfTheGroupAndShared() throws Exception {
        SQLiteDatabase db = main.openOrCreateDatabase("Fenlanex.db", 0, null);
        // Two numbers belong to Family and one to Friends, so a correct send goes to exactly two
        // numbers.
        db.execSQL("INSERT INTO manager_groups VALUES ('Ali', '03001111111', 'Family'), "
                + "('Sara', '03002222222', 'Family'), ('Omar', '03003333333', 'Friends')");
        db.close();
        NewsDetailActivity detail = openNews(1);
        detail.show_share_dialog(null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.show_send_snippet).getVisibility());
        // The SMS goes out only after the confirm dialog's positive button, and Omar's Friends
        // number is left out.
        detail.send_sms_direct_family(null);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        String text = "News Update: Heavy rain expected over the weekend, via Fenlanex App http://newsapp.example";
        assertEquals(Arrays.asList("03001111111: " + text, "03002222222: " + text), SentSms.sent);

        // Registering a resolver for ACTION_SEND text/plain makes that app appear in the chooser
        // as a LabeledIntent.
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        whatsapp.nonLocalizedLabel = "WhatsApp";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        detail.sharemessage(null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        LabeledIntent[] apps = (LabeledIntent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.whatsapp", apps[0].getComponent().getPackageName());
        assertTrue(apps[0].getStringExtra(Intent.EXTRA_TEXT).startsWith("News Update: Heavy rain"));
        // The chooser's base intent also carries the same message text.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("News Update: Heavy rain"));
    }

    @Test
    public void secondBookmarkTapRemovesIt() throws Exception {
        NewsDetailActivity detail = openNews(0);
        detail.add_bookmark(null);
        assertEquals(R.drawable.bookmark2, shownDrawable(detail, R.id.img_bookmark));
        // A second tap on the same item removes it again, leaving the table empty.
        detail.add_bookmark(null);
        assertEquals(R.drawable.nonbookmark, shownDrawable(detail, R.id.img_bookmark));
        assertEquals(0, main.openOrCreateDatabase("Fenlanex.db", 0, null)
                .rawQuery("SELECT * FROM bookmarks", null).getCount());
    }

    @Test
    public void unknownNewsSaysSoAndCloses() throws Exception {
        main.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit()
                .putString("news_id", "999|VA==|D|news|P|U").commit();
        NewsDetailActivity detail = org.robolectric.Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
        Host.waitFor(detail::isFinishing);
        assertEquals("'This news no longer available, Please Pull to Refresh.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsOfAnotherKindShowsItsTextAndIsNotMarkedWithoutItsData() throws Exception {
        java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
        // Fields: id, Base64 title, image URL, kind, Base64 description, date; with kind "News"
        // the screen shows these values directly.
        main.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit().putString("news_id", "5|"
                + b64.encodeToString("Flood warning".getBytes()) + "|http://api.newsapp.example/uploads/none.png|News|"
                + b64.encodeToString("Rivers are rising".getBytes()) + "|2026-12-17").commit();
        NewsDetailActivity detail = org.robolectric.Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
        assertEquals("Flood warning", Host.text(detail, R.id.newtitle));
        assertEquals("Rivers are rising", Host.text(detail, R.id.news_desc));
        // Bookmarking this entry leaves the empty icon, so nothing is marked.
        detail.add_bookmark(null);
        assertEquals(R.drawable.nonbookmark, shownDrawable(detail, R.id.img_bookmark));
    }

    @Test
    public void sharingWithoutGroupsAsksToManageThem() throws Exception {
        NewsDetailActivity detail = openNews(0);
        // With no rows in manager_groups, the share dialog shows a toast and keeps the send panel
        // hidden.
        detail.show_share_dialog(null);
        assertEquals("Please manage your groups", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.show_send_snippet).getVisibility());
    }
}
