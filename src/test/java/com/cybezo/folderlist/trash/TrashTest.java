package com.cybezo.folderlist.trash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.time.Duration;

/** The trash of the File tab, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            server = StubServer.start(18080, new FileInputStream("stubs/server/data.json"));
        } catch (IllegalStateException portTaken) {
            server = null; // an earlier test class's server still serves the port
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }


    @Test
    public void aDeletedFileIsRestoredFromTheTrashAndAnotherCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkManager network = NetworkManager.init(app);
        assertTrue(network.login("alice@example.com", "alice-pass", null));
        NetEngine.post().request(FileFolderApi.deleteItems(new String[]{"file_101", "file_102"})).execute();
        assertFalse(names(network).contains("readme.txt"));

        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CybezoRedirector.openSimpleFolderBrowser(home, new SpaceLocation(new SpaceType(SpaceType.Type.trash_space)), null);
        Intent open = shadowOf(home).getNextStartedActivity();
        SimpleFolderBrowserActivity trash = Robolectric.buildActivity(SimpleFolderBrowserActivity.class, open).setup().get();

        chooseInMenu(trash, "readme.txt", app.getString(R.string.restore));
        chooseInMenu(trash, "notes.md", app.getString(R.string.cleanTrash));

        for (int i = 0; i < 50 && !names(network).contains("readme.txt"); i++) {
            idle();
        }
        assertTrue(names(network).contains("readme.txt"));
        assertFalse(names(network).contains("notes.md"));
        assertFalse(trashNames().contains("notes.md"));
    }

    /** Taps the row of the item, then the entry of its menu. */
    private static void chooseInMenu(SimpleFolderBrowserActivity screen, String item, String entry) throws Exception {
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            idle();
            row = rowWithText(screen.getWindow().getDecorView(), item);
        }
        assertTrue("no row " + item, row != null);
        row.performClick();
        View menuEntry = null;
        for (int i = 0; i < 50 && menuEntry == null; i++) {
            idle();
            menuEntry = rowWithText(screen.getWindow().getDecorView(), entry);
        }
        assertTrue("no menu entry " + entry, menuEntry != null);
        menuEntry.performClick();
        idle();
    }

    /** The child of a RecyclerView that shows the text. */
    private static View rowWithText(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static java.util.List<String> names(NetworkManager network) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (BaseItem item : network.getFolderItemsByType(100, null, -1, -1).items) {
            names.add(item.getName());
        }
        return names;
    }

    private static java.util.List<String> trashNames() throws Exception {
        java.util.List<String> names = new java.util.ArrayList<>();
        com.cybezo.model.DataTypes.TrashListResponse trash = (com.cybezo.model.DataTypes.TrashListResponse)
                NetEngine.get().request(FileFolderApi.getTrashList(null)).execute();
        for (BaseItem item : trash.items) {
            names.add(item.getName());
        }
        return names;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
