/*
 * Checks the main screen's third tab against the server's message lists and against a pushed
 * message. Each test logs in through logIn, opens the tab with openMessageTab, and reads the
 * window's texts through Views.texts. One test taps a row and checks the server's unread count and
 * the tab title's count. The other feeds a push payload to GexinPush and follows its
 * notification's intent through RouterActivity.
 */
package com.cybezo.workbench.message;

import static com.cybezo.Views.texts;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.router.RouterActivity;
import com.cybezo.ruijie.R;
import com.cybezo.tools.GexinPush;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The message tab of the main screen against the server's message centre, and a pushed message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")   // room for every message row
public class MessageTabTest {

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        // Every test starts logged in, and a failed login stops it here.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void theTabListsTheMessagesAndATapMarksOneReadAndOpensIt() throws Exception {
        int unread = NetworkManager.init(RuntimeEnvironment.getApplication()).getAccountInfo(null).getUnread_message_count();   // other tests may read Alice's collab message
        MainActivity main = openMessageTab();
        String shown = texts(main.getWindow().getDecorView());
        // Each expected text is written in brackets, the form searched for in texts() output, as
        // rowShowing also does.
        assertTrue(shown, shown.contains("[api.txt]") && shown.contains("[design.pdf]") && shown.contains("[Q3 budget]")
                && shown.contains("[Expense receipts]") && shown.contains("[" + main.getString(R.string.menu_collab_message) + "]")
                && shown.contains("[" + main.getString(R.string.follow_message) + "]"));
        // The tab title shows the unread count read before the screen opened, for example "Message
        // (5)".
        assertTrue(shown, shown.contains("[" + main.getString(R.string.Message) + " (" + unread + ")]"));

        tap(rowShowing(main.getWindow().getDecorView(), "api.txt"));
        // settle(20) after the tap lets the read call and the title update come back.
        settle(20);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FileCommentListActivity.class.getName(), next.getComponent().getClassName());
        // The server now reports no unread entries left on comment message 1.
        assertEquals(0, serverMessage(MessageType.comment, 1).getUnread_count());
        // The title count must drop by two, for example from (5) to (3).
        assertTrue(texts(main.getWindow().getDecorView()).contains("[" + main.getString(R.string.Message) + " (" + (unread - 2) + ")]"));
    }

    @Test
    public void aPushedMessageJoinsTheListAndItsNotificationOpensIt() throws Exception {
        MainActivity main = openMessageTab();
        Context app = RuntimeEnvironment.getApplication();
        // The push is sent only once the server's list is shown, so it joins a loaded list rather
        // than racing the first load.
        for (int i = 0; i < 20 && !texts(main.getWindow().getDecorView()).contains("[api.txt]"); i++) settle(20);   // the server's list is in

        // The payload is comment message 90 on file_102, modified now in Unix seconds, with a most
        // recent entry naming notes.md.
        GexinPush.onReceiveMessageData(app, ("{\"notification_type\":\"normal\",\"id\":90,\"type\":\"comment\","
                + "\"object_typed_id\":\"file_102\",\"unread_count\":1,\"modified_at\":" + (System.currentTimeMillis() / 1000)
                + ",\"message_content\":\"Bob commented on notes.md\",\"most_recent_message\":{\"id\":91,\"item_name\":\"notes.md\","
                + "\"user_full_name\":\"Bob\",\"content\":\"Milk is done\",\"is_voice\":false}}").getBytes(StandardCharsets.UTF_8));
        // Polls for up to ten rounds for the pushed item to show.
        for (int i = 0; i < 10 && !texts(main.getWindow().getDecorView()).contains("[notes.md]"); i++) settle(20);

        assertTrue(texts(main.getWindow().getDecorView()).contains("[notes.md]"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for the push.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The PendingIntent's saved intent is what a tap would deliver, and it must target
        // RouterActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RouterActivity.class.getName(), tap.getComponent().getClassName());

        // Building the router from that intent runs its routing, and its next started activity
        // must open message 90's comments.
        Activity router = Robolectric.buildActivity(RouterActivity.class, tap).setup().get();
        Intent opened = shadowOf(router).getNextStartedActivity();
        assertEquals(FileCommentListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(90, ((Message) opened.getSerializableExtra("message")).getId());
    }

    static MainActivity openMessageTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(20);
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle(20);
        return main;
    }

    private static Message serverMessage(MessageType type, long id) throws Exception {
        // Reads the server's list for the type and returns the message with the id, failing the
        // test when none matches.
        DataTypes.MessageBundle bundle = NetEngine.get().request(MessageApi.getMessageList(type, 1)).execute();
        for (Message m : bundle.messages) if (m.getId() == id) return m;
        throw new AssertionError("no message " + id);
    }

    /** A tap on the row's content (the swipe layout hands its clicks to the row's listener). */
    static void tap(View row) {
        ViewGroup swipe = (ViewGroup) row;
        // Clicks every direct child that has a listener, not just the first one.
        for (int i = 0; i < swipe.getChildCount(); i++) if (swipe.getChildAt(i).hasOnClickListeners()) swipe.getChildAt(i).performClick();
    }

    /** The list row (the RecyclerView's child) that holds a TextView with this text. */
    private static View rowShowing(View v, String text) {
        // Depth-first search. Each RecyclerView child is tested before the search descends into
        // it, so the whole row is returned rather than the TextView inside. Returns null when no
        // row shows the text.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (v instanceof android.support.v7.widget.RecyclerView && texts(c).contains("[" + text + "]")) return c;
                View found = rowShowing(c, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
