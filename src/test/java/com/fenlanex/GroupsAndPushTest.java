/*
 * Runs two end-to-end scenarios on top of the shared helpers in Host. The first feeds a fixed
 * contacts provider to the group screen, filters it, picks a group from the popup and checks the
 * row written to the manager_groups table. The second sends a push broadcast, follows the started
 * service, runs its handler directly and checks the posted notification and the wake lock.
 */
package com.fenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsAndPushTest {

    @Test
    public void tickedContactsAreSavedIntoTheChosenGroup() throws Exception {
        MainActivity main = Host.startApp();
        // Every query on the contacts authority answers these four rows, whatever its selection;
        // two rows share the name "Ali Khan" but differ in number.
        Host.provide(ContactsContract.AUTHORITY, new String[] {Phone.DISPLAY_NAME, Phone.NUMBER},
                new Object[] {"Ali Khan", "0300 111 1111"}, new Object[] {"Sara", "0300 2222222"},
                new Object[] {"Ali Khan", "0321 5555555"}, new Object[] {"Bilal", "0333 4444444"});
        main.manage_groups(null);
        GetContactList groups = Host.next(main, GetContactList.class);
        ListView list = (ListView) groups.findViewById(R.id.listView1);
        // All four provider rows are listed, so the same name appearing twice is not merged.
        assertEquals(4, list.getAdapter().getCount());

        // No group has been picked from the popup yet, so adding shows this prompt instead of
        // saving.
        groups.add_contact(null);
        assertEquals("Please Manage Your Groups To Send Direct Message", ShadowToast.getTextOfLatestToast());

        ((TextView) groups.findViewById(R.id.txt_search)).setText("ali");
        // The filter answers through the main looper, so the count is polled; "ali" keeps only the
        // two "Ali Khan" rows, which shows the match ignores case.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        groups.findViewById(R.id.btn_done).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Co-workers", popup.getMenu().getItem(2).getTitle());
        // Item 1 of the popup is the Friends group, as the title check below confirms; item 2 is
        // Co-workers.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals("Manage Groups (Friends)", Host.text(groups, R.id.contact_title));
        // Each getView call builds a fresh row view from the adapter, and clicking its checkbox
        // ticks that position.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox1)).performClick();
        }
        groups.add_contact(null);
        assertEquals("The following were selected...\n\nAli Khan\nAli Khan", ShadowToast.getTextOfLatestToast());

        Cursor saved = main.openOrCreateDatabase("Fenlanex.db", 0, null).rawQuery("SELECT * FROM manager_groups", null);
        // Two rows were ticked but one row is stored, holding the first contact's number with its
        // spaces removed ("0300 111 1111" becomes "03001111111").
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("Ali Khan|03001111111|Friends", saved.getString(0) + "|" + saved.getString(1) + "|" + saved.getString(2));

        groups.onBackPressed();
        // Back does not just finish; it starts MainActivity explicitly.
        assertEquals(MainActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushedMessagePostsANotificationThatOpensTheApp() throws Exception {
        Context app = Host.startApp().getApplicationContext();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Road closed near Saddar"));
        // The condition holds at once, so this only idles the main looper once, letting the
        // receiver run and start the service.
        Host.waitFor(() -> true);
        Intent handed = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());

        // onHandleIntent is called directly on the test thread, so the notification exists as soon
        // as the call returns.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, handed).create().get();
        service.onHandleIntent(handed);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Fenlanex", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Road closed near Saddar", posted.extras.getString(Notification.EXTRA_TEXT));
        // The sound URI is built from the package name and the raw resource id.
        assertEquals("android.resource://com.fenlanex/" + R.raw.alert_sound, posted.sound.toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The wake lock taken for the broadcast is released once the message is handled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // This broadcast carries no "message" extra; the lock must still end up released after
        // handling it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("collapse_key", "sync"));
        Host.waitFor(() -> true);
        Intent empty = shadowOf((android.app.Application) app).getNextStartedService();
        service.onHandleIntent(empty);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
