package com.cybezo.folderlist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.TestServer;
import com.cybezo.model.SpaceType;
import com.cybezo.network.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseFoldersTest {


    @Before
    public void startServer() throws Exception {
        TestServer.start();
        assertTrue(NetworkManager.init(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice-pass", null));
    }

    /** The personal row of the File tab opens FolderDisplayerActivity; its folder stack shows the personal space. */
    @Test
    public void thePersonalSpaceOpensInItsOwnFolderStack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L);
        Activity a = Robolectric.buildActivity(FolderDisplayerActivity.class, open).setup().get();
        settle();

        assertTrue(texts(a.getWindow().getDecorView()).contains("Personal files"));
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
