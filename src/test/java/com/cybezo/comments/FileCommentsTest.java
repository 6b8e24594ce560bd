package com.cybezo.comments;

import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.TestServer;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A file's comments, opened as the file's "comment" action opens them, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class FileCommentsTest {

    private static final long NOTES_MD = 102;

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void aPostedCommentIsKeptByTheServerAndListedWithItsAuthor() throws Exception {
        FileCommentListActivity screen = openComments(NOTES_MD);

        EditText input = (EditText) find(screen.getWindow().getDecorView(), EditText.class, null);
        input.setText("Ship it on Friday");
        find(screen.getWindow().getDecorView(), TextView.class, screen.getString(R.string.send)).performClick();

        // Once the server has it, the input is cleared and the comment is added to the list.
        for (int i = 0; i < 100 && input.getText().length() > 0; i++) {
            idle();
        }
        idle();
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Alice]") && shown.contains("[Ship it on Friday]"));
        Comment kept = lastComment(NOTES_MD);
        assertEquals("Ship it on Friday", kept.content);
        assertEquals("Alice", kept.user.getName());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        FileCommentListActivity screen = openComments(NOTES_MD);
        int before = NetEngine.get().request(FileFolderApi.getComments(NOTES_MD, 0)).execute().comments.size();

        ((EditText) find(screen.getWindow().getDecorView(), EditText.class, null)).setText("   ");
        find(screen.getWindow().getDecorView(), TextView.class, screen.getString(R.string.send)).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }

        assertEquals(before, NetEngine.get().request(FileFolderApi.getComments(NOTES_MD, 0)).execute().comments.size());
    }

    /** Opens the comments as ItemEventProcesser does for the "comment" action, and waits for them to load. */
    private static FileCommentListActivity openComments(long fileId) throws Exception {
        Activity folder = Robolectric.buildActivity(Activity.class).setup().get();
        CybezoRedirector.openFileComments(folder, fileId, true);
        Intent open = shadowOf(folder).getNextStartedActivity();
        assertEquals(FileCommentListActivity.class.getName(), open.getComponent().getClassName());
        FileCommentListActivity screen = Robolectric.buildActivity(FileCommentListActivity.class, open).setup().get();
        for (int i = 0; i < 100 && !texts(screen.getWindow().getDecorView()).contains("notes.md"); i++) {
            idle();
        }
        return screen;
    }

    private static Comment lastComment(long fileId) throws Exception {
        DataTypes.CommentItemBundle bundle = NetEngine.get().request(FileFolderApi.getComments(fileId, 0)).execute();
        return bundle.comments.get(bundle.comments.size() - 1);
    }

    private static View find(View view, Class<?> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
