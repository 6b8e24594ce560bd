/*
 * Exercises the file comment screen against the test server. It covers posting, rejecting blank
 * text, mentioning through the colleague picker, deleting by long press, recording and replaying a
 * voice comment, and delivering comment messages to other users. Each test opens the screen
 * through CybezoRedirector from a plain activity, then builds every started activity by hand from
 * its recorded intent. Since results show up only after looper and background work, the tests poll
 * with idle() until a visible text or a server reading changes. They then check both the rendered
 * texts and what the server returns.
 */
package com.cybezo.comments;

import static com.cybezo.Views.click;
import static com.cybezo.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.contacts.addcontact.CommentAtSelectActivity;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/** A file's comments, opened as the file's "comment" action opens them, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class FileCommentsTest {

    /**
     * A file whose comments only the posting and empty-comment tests read and write.
     */
    private static final long NOTES_MD = 102;
    /** Archive/minutes.txt, which only the mention, delete and voice tests comment on. */
    private static final long MINUTES_TXT = 170;
    /** Kira's Pitches/pitch.txt in the Sales department's space, which only the messages test comments on. */
    private static final long PITCH_TXT = 1821;

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    @Test
    public void aPostedCommentIsKeptByTheServerAndListedWithItsAuthor() throws Exception {
        FileCommentListActivity screen = openComments(NOTES_MD, "notes.md");

        EditText input = (EditText) find(screen.getWindow().getDecorView(), EditText.class, null);
        input.setText("Ship it on Friday");
        find(screen.getWindow().getDecorView(), TextView.class, screen.getString(R.string.send)).performClick();

        // Once the server has it, the input is cleared and the comment is added to the list.
        for (int i = 0; i < 100 && input.getText().length() > 0; i++) {
            idle();
        }
        // One more round after the field empties, so work queued after the clear has also run
        // before the texts are read.
        idle();
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Alice]") && shown.contains("[Ship it on Friday]"));
        // The server's last comment for the file must be the posted one, with the logged-in user
        // as its author.
        Comment kept = lastComment(NOTES_MD);
        assertEquals("Ship it on Friday", kept.content);
        assertEquals("Alice", kept.user.getName());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        FileCommentListActivity screen = openComments(NOTES_MD, "notes.md");
        // The comment count is read from the server before and after, and a whitespace-only text
        // must leave it unchanged.
        int before = NetEngine.get().request(FileFolderApi.getComments(NOTES_MD, 0)).execute().comments.size();

        ((EditText) find(screen.getWindow().getDecorView(), EditText.class, null)).setText("   ");
        find(screen.getWindow().getDecorView(), TextView.class, screen.getString(R.string.send)).performClick();
        // Ten rounds, about 500 ms of real sleep and 1000 ms of looper time, give any request the
        // chance to reach the server before counting again.
        for (int i = 0; i < 10; i++) {
            idle();
        }

        assertEquals(before, NetEngine.get().request(FileFolderApi.getComments(NOTES_MD, 0)).execute().comments.size());
    }

    @Test
    public void aColleaguePickedFromTheAtListIsMentionedInTheComment() throws Exception {
        FileCommentListActivity screen = openComments(MINUTES_TXT, "minutes.txt");
        View root = screen.getWindow().getDecorView();

        // The "@" control opens the mention picker for result, and the request is kept so its
        // intent can be passed back with the result.
        click(Views.find(root, "@"));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommentAtSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(CommentAtSelectActivity.class, pick.intent).setup().get();
        // Waits until the colleague's name appears, giving up after 100 rounds, which is about 5 s
        // of real sleep.
        for (int i = 0; i < 100 && Views.find(picker.getWindow().getDecorView(), "Bob") == null; i++) {
            idle();
        }
        click(Views.find(picker.getWindow().getDecorView(), "Bob"));
        idle();
        click(Views.find(picker.getWindow().getDecorView(), picker.getString(R.string.done) + "(1)"));
        // Tapping done with one pick must finish the picker, and that is what makes its result
        // code and intent available to hand back.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        EditText input = Views.findEditText(root);
        // The mention is inserted with a trailing space, so the appended text reads as the rest of
        // the comment.
        assertEquals("@Bob ", input.getText().toString());
        input.append("please check the dates");
        click(Views.find(root, screen.getString(R.string.send)));
        for (int i = 0; i < 100 && input.getText().length() > 0; i++) {
            idle();
        }
        idle();

        assertEquals("@Bob please check the dates", lastComment(MINUTES_TXT).content);
        assertTrue(texts(root), texts(root).contains("[@Bob please check the dates]"));
    }

    @Test
    public void aLongPressOnOnesOwnCommentDeletesIt() throws Exception {
        // The comment is created directly through the client as the logged-in user, so it is that
        // user's own and the screen should offer to delete it.
        Comment mine = NetworkManager.init(RuntimeEnvironment.getApplication()).createFileComment(MINUTES_TXT, "Typo, ignore", e -> true);
        FileCommentListActivity screen = openComments(MINUTES_TXT, "minutes.txt");
        View row = Views.find(screen.getWindow().getDecorView(), "Typo, ignore");
        // Climbs from the comment text to the first ancestor that accepts long presses, which is
        // the row the press must go to.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }

        assertTrue(row.performLongClick());
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(Views.find(confirm.getWindow().getDecorView(), screen.getString(R.string.delete)));
        // Polls until the text leaves the list, for at most 50 rounds.
        for (int i = 0; i < 50 && texts(screen.getWindow().getDecorView()).contains("[Typo, ignore]"); i++) {
            idle();
        }

        assertFalse(texts(screen.getWindow().getDecorView()).contains("[Typo, ignore]"));
        // The comment's id must also be gone from the server's list, not only from the screen.
        for (Comment kept : NetEngine.get().request(FileFolderApi.getComments(MINUTES_TXT, 0)).execute().comments) {
            assertNotEquals(mine.id, kept.id);
        }
    }

    @Test
    public void aVoiceCommentIsRecordedUploadedAndPlayedBack() throws Exception {
        // Recordings read from the synthetic tone source defined below instead of a device
        // microphone.
        ShadowAudioRecord.setSource(new Microphone());
        // The cache directory's file system is reported as 1,048,576 blocks, of which 524,288 are
        // free and available, so disk-space queries on it return those figures.
        ShadowStatFs.registerStats(CybezoFileCache.getBaseCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        FileCommentListActivity screen = openComments(MINUTES_TXT, "minutes.txt");
        View root = screen.getWindow().getDecorView();

        // Hold the voice button for about a second and a half, then let go.
        View hold = Views.find(root, screen.getString(R.string.hold_to_talk));
        // Pressing down starts the recording, and a dialog must be showing while the button is
        // held.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A real sleep, since the tone source paces its reads with Thread.sleep: 1500 ms at 8000
        // samples per second yields about 12,000 samples.
        Thread.sleep(1500);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        Comment voice = null;
        // Polls the server's newest comment until it is a voice comment, for at most 100 rounds.
        for (int i = 0; i < 100 && (voice == null || !voice.is_voice); i++) {
            idle();
            voice = lastComment(MINUTES_TXT);
        }
        assertTrue(voice.is_voice);
        // The bounds of 1 to 3 allow for timing around the 1.5 s hold.
        assertTrue(String.valueOf(voice.voice_length), voice.voice_length >= 1 && voice.voice_length <= 3);
        // The list shows a voice length as the number followed by two apostrophes, so a length of
        // 2 becomes "2''".
        String length = voice.voice_length + "''";
        for (int i = 0; i < 50 && !texts(root).contains("[" + length + "]"); i++) {
            idle();
        }

        // Tapping it downloads the recording and plays that file.
        String local = CybezoFileCache.getVoiceCacheDir() + "/" + CybezoFileCache.getCacheFileName(voice.voice_storage_path_ogg);
        AtomicBoolean heard = new AtomicBoolean();
        // A 2000 ms sound with no preparation delay, whose event 1000 ms in sets the flag. The
        // provider returns it only for the file at the local path, so the flag can only be set by
        // playing that exact file.
        ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(2000, 0);
        sound.scheduleEventAtOffset(1000, (player, shadow) -> heard.set(true));
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(local)) ? sound : null);
        click(Views.find(root, length));
        for (int i = 0; i < 50 && !heard.get(); i++) {
            idle();
        }
        assertTrue(heard.get());
        // The played file must begin with the WAV "RIFF" tag and be longer than a 44-byte header
        // plus 16,000 bytes, which is one second of two-byte samples at 8000 per second.
        byte[] played = Files.readAllBytes(Paths.get(local));
        assertEquals("RIFF", new String(played, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(played.length > 44 + 8000 * 2);
        boolean recorded = false;
        // At least one file in the temp directory must match byte for byte, showing the round trip
        // through the server returned the recording unchanged.
        for (File f : new File(CybezoFileCache.getTempDir()).listFiles()) {
            recorded |= Arrays.equals(played, Files.readAllBytes(f.toPath()));
        }
        assertTrue("the played file is not the one recorded", recorded);
    }

    /**
     * Seth comments on Kira's pitch.txt in their department's Pitches folder and @mentions Tara: the
     * owner and Tara each get a comment message, and Tara opens the comment from her Messages tab.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void aCommentReachesTheOwnerAndTheMentionedColleagueInTheirMessages() throws Exception {
        // Logs in as another user on top of the session made in logIn, and the rest of the test's
        // actions are that user's.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("seth@example.com", "seth-pass", null));
        FileCommentListActivity screen = openComments(PITCH_TXT, "pitch.txt");
        View root = screen.getWindow().getDecorView();
        click(Views.find(root, "@"));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(CommentAtSelectActivity.class, pick.intent).setup().get();
        // Each round scrolls the list to its last row, so rows further down get laid out and can
        // be found, for at most 100 rounds.
        for (int i = 0; i < 100 && Views.find(picker.getWindow().getDecorView(), "Tara") == null; i++) {
            RecyclerView colleagues = Views.findList(picker.getWindow().getDecorView());
            if (colleagues != null && colleagues.getAdapter() != null) colleagues.scrollToPosition(colleagues.getAdapter().getItemCount() - 1);
            idle();
        }
        // The mention_colleagues string must be among the picker's texts.
        assertTrue(texts(picker.getWindow().getDecorView()).contains("[" + picker.getString(R.string.mention_colleagues) + "]"));
        click(Views.find(picker.getWindow().getDecorView(), "Tara"));
        idle();
        click(Views.find(picker.getWindow().getDecorView(), picker.getString(R.string.done) + "(1)"));
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        EditText input = Views.findEditText(root);
        input.append("the demo goes first");
        click(Views.find(root, screen.getString(R.string.send)));
        for (int i = 0; i < 100 && input.getText().length() > 0; i++) {
            idle();
        }

        // Logged in as the file's owner, the first message returned for the comment type must
        // carry the comment text together with its mention.
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("kira@example.com", "kira-pass", null));
        assertEquals("@Tara the demo goes first", ((Message.CommentBundle) NetEngine.get().request(MessageApi.getMessageList(MessageType.comment, 1))
                .execute().messages.get(0).getMessageContent(Message.CommentBundle.class)).content);

        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("tara@example.com", "tara-pass", null));
        // The main screen is built for the mentioned user, with 20 rounds of idling so it can load
        // before the tab switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        ((CustomTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        for (int i = 0; i < 50 && Views.find(main.getWindow().getDecorView(), "pitch.txt") == null; i++) {
            idle();
        }
        click(Views.find(main.getWindow().getDecorView(), "pitch.txt"));
        // Tapping the file's message must start the comment screen, which is then built from that
        // intent and polled until the comment shows.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FileCommentListActivity.class.getName(), opened.getComponent().getClassName());
        Activity comments = Robolectric.buildActivity(FileCommentListActivity.class, opened).setup().get();
        for (int i = 0; i < 100 && !texts(comments.getWindow().getDecorView()).contains("[@Tara the demo goes first]"); i++) {
            idle();
        }
        // The commenter's name must appear alongside the comment.
        assertTrue(texts(comments.getWindow().getDecorView()), texts(comments.getWindow().getDecorView()).contains("[Seth]"));
    }

    /** The device's microphone: a 440 Hz tone, delivered as fast as it is spoken. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across every read, so the tone continues smoothly from one buffer into
         * the next.
         */
        private long sample;

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            // Fills the requested slots with a sine of amplitude 8000 that completes 440 cycles
            // per 8000 samples.
            for (int i = 0; i < size; i++, sample++) {
                buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
            }
            // Sleeps size/8 ms, so reads arrive at 8000 samples per second of real time; for
            // example, 1600 samples sleep 200 ms.
            try {
                Thread.sleep(size / 8);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the whole size is still reported as read.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /** Opens the comments as ItemEventProcesser does for the "comment" action, and waits for them to load. */
    private static FileCommentListActivity openComments(long fileId, String name) throws Exception {
        // A plain activity is enough to start from, since only the intent it records is used.
        Activity folder = Robolectric.buildActivity(Activity.class).setup().get();
        CybezoRedirector.openFileComments(folder, fileId, true);
        Intent open = shadowOf(folder).getNextStartedActivity();
        assertEquals(FileCommentListActivity.class.getName(), open.getComponent().getClassName());
        FileCommentListActivity screen = Robolectric.buildActivity(FileCommentListActivity.class, open).setup().get();
        // Waits until the file name shows, for up to 100 rounds, but returns the screen even if it
        // never does.
        for (int i = 0; i < 100 && !texts(screen.getWindow().getDecorView()).contains(name); i++) {
            idle();
        }
        return screen;
    }

    /**
     * Returns the last entry of the server's comment list for the file, and an empty list throws
     * IndexOutOfBoundsException.
     */
    private static Comment lastComment(long fileId) throws Exception {
        DataTypes.CommentItemBundle bundle = NetEngine.get().request(FileFolderApi.getComments(fileId, 0)).execute();
        return bundle.comments.get(bundle.comments.size() - 1);
    }

    /**
     * Depth-first search for the first visible view of the given type, matching the given text
     * unless text is null. A view that is invisible or gone hides its whole subtree. When a text
     * is given, the type must be a kind of TextView, because the view is cast to one.
     */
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

    /**
     * Runs main-looper work due within the next 100 ms of looper time, then sleeps 50 ms of real
     * time so work on other threads can progress. A 100-round poll therefore costs about 5 s of
     * real time.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
