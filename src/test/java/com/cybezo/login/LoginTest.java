/*
 * Tests the login paths against the test server: demo login, password login, silent token refresh,
 * the web sign-in page's bridge, and logout. Network errors go to keepErrors, which records them
 * in errors so the tests can assert what was reported. Screen changes are observed through
 * waitForStartedActivity, which polls the application's shadow for started intents. Each started
 * screen is then built by hand from its intent.
 */
package com.cybezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cybezo.TestServer;
import com.cybezo.AppDataCache;
import com.cybezo.CybezoApplication;
import com.cybezo.MainActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.webframe.Webpagecallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Logging in against the server's replacement, at the address that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private final List<NetworkException> errors = new ArrayList<>();
    /**
     * Records each reported exception in errors and returns true, so the tests can read the error
     * type afterwards.
     */
    private final ExceptionHandleCallBack keepErrors = new ExceptionHandleCallBack() {
        @Override
        public boolean handleException(NetworkException exception) {
            errors.add(exception);
            return true;
        }
    };


    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void aDemoLoginShowsTheDemoGuideThenTheMainScreen() throws Exception {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        // The demo login runs in the background, so the next screen is awaited rather than read at
        // once.
        login.findViewById(R.id.demo_login).performClick();

        Intent guide = waitForStartedActivity(RuntimeEnvironment.getApplication());
        assertEquals(DemoUserGuid.class.getName(), guide.getComponent().getClassName());
        // The demo path must leave a real session behind, not just move to another screen.
        assertTrue(NetworkManager.init(login).isLoggedIn(login));

        // The guide's own demo_login button leads on to MainActivity.
        Activity guideScreen = Robolectric.buildActivity(DemoUserGuid.class, guide).setup().get();
        guideScreen.findViewById(R.id.demo_login).performClick();
        Intent main = waitForStartedActivity(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersError() {
        NetworkManager network = NetworkManager.init(RuntimeEnvironment.getApplication());

        assertFalse(network.login("alice@example.com", "not-her-password", keepErrors));

        // The server's refusal must reach the callback as invalid_login_info, which is the first
        // error recorded.
        assertEquals(NetworkException.NetExcep.invalid_login_info, errors.get(0).getExceptionType());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        NetworkManager network = NetworkManager.init(RuntimeEnvironment.getApplication());
        assertTrue(network.login("alice@example.com", "alice-pass", keepErrors));
        String expired = NetworkManager.getAuthToken();
        // The test server's endpoint invalidates every token it issued, so the next call with the
        // saved token is refused.
        postForm("http://127.0.0.1:18080/_stub/expire_tokens", "");

        // getAccountInfo must see the refusal, refresh the token and retry on its own, with no
        // error reaching keepErrors.
        UserInfo me = network.getAccountInfo(keepErrors);

        assertNotNull(me);
        assertEquals("alice@example.com", me.getLogin());
        // A new token proves the refresh happened, not just that the old token still worked.
        assertNotEquals(expired, NetworkManager.getAuthToken());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void theSignInPageHandsItsAnswerToTheAppWhichOpensTheMainScreen() throws Exception {
        // The to_page extra set to "login" makes the screen load the sign-in page.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebPageLoadActivity.class).putExtra("to_page", "login");
        Activity page = Robolectric.buildActivity(WebPageLoadActivity.class, open).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        // Robolectric does not fetch pages, so only the URL the WebView was told to load is read
        // here.
        String signInUrl = shadowOf(web).getLastLoadedUrl();

        // The person signs in on the server's page, which hands its answer to the bridge that the
        // app registered; Robolectric runs no JavaScript, so the host plays that part.
        String answer = postForm(signInUrl, "login=alice%40example.com&password=alice-pass");
        // For an answer such as <script id="login_response" type="x">{"a":1}</script>, the search
        // finds the id, then the '>' that closes that tag. The JSON is the text from after that
        // '>' up to the next </script>, here {"a":1}.
        String json = answer.substring(answer.indexOf('>', answer.indexOf("id=\"login_response\"")) + 1,
                answer.indexOf("</script>", answer.indexOf("id=\"login_response\"")));
        // The bridge names are read from a field of the WebView, and exactly one must be
        // registered. Its object, cast to Webpagecallback, gets the JSON as the page itself would
        // hand it.
        List<String> bridges = ReflectionHelpers.getField(web, "jsCallbackNames");
        assertEquals(1, bridges.size());
        ((Webpagecallback) shadowOf(web).getJavascriptInterface(bridges.get(0))).onLoadSuccess(json);

        Intent next = waitForStartedActivity(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The answer's user must also be cached as the current user, not just open the main
        // screen.
        assertEquals("alice@example.com", AppDataCache.getCurrentUser().getLogin());
    }

    @Test
    public void loggingOutClearsTheSessionAndShowsTheLoginAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(NetworkManager.init(app).login("bob@example.com", "bob-pass", keepErrors));

        // Passing null is the only argument this test uses.
        CybezoApplication.getInstance().logoutToLogin(null);

        // Logging out must end the session as well as show the login screen.
        assertFalse(NetworkManager.init(app).isLoggedIn(app));
        Intent next = waitForStartedActivity(app);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static WebView findWebView(View view) {
        // Depth-first search of the tree; it returns the first WebView found, or null if there is
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String postForm(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The delimiter \A matches only at the start of input, so next() returns the whole body as
        // one token. An empty body would make next() throw NoSuchElementException.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** Lets the app's background work and the main thread run until it starts another screen. */
    private static Intent waitForStartedActivity(Application app) throws InterruptedException {
        // Up to 100 rounds, each running 100 ms of main-looper time and then sleeping 50 ms of
        // real time. The first started intent ends the wait; none at all fails with an
        // AssertionError.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }
}
