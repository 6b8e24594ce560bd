/*
 * Hosts one web view that runs an account flow chosen by the "to_page" intent extra: login,
 * registration, email change, phone change or a QR login page. onCreate creates the WebPage,
 * routes its title events to the action bar, stores the extra in toPage and calls the matching
 * loader. Each loader builds a URL and registers a JS callback that receives a JSON payload, then
 * loads the URL with request headers. Login and registration payloads store a new session and move
 * to another screen, while edit payloads hand an updated user back as the activity result. The
 * shared toPage value also decides how back, close and finish behave.
 */
package com.cybezo.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterManager;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.webframe.WebPage;
import com.cybezo.webframe.Webpagecallback;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.bridemex.ServiceConfig;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebPageLoadActivity extends BaseActionBarActivity {
    /**
     * Assigned in onCreate before any loader runs and destroyed in onDestroy; the null checks in
     * the back handlers cover events that arrive before it exists.
     */
    private WebPage webPage;

    /**
     * Set once in onCreate from the "to_page" extra and compared only against literal strings; a
     * missing or unknown value loads no page at all.
     */
    String toPage;

    /**
     * Action bar back handler, which follows onBackPressed with two differences: qr_login closes
     * at once without letting the web page go back, and the default case finishes instead of
     * calling super.onBackPressed.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ("qr_login".equals(toPage)) {
                supportFinishAfterTransition();
            } else {
                // Web history is consumed first, so on a login page that has moved to a second
                // page, back returns to the previous page rather than leaving.
                if (webPage != null && webPage.handleBack()) {
                    return;
                }
                if ("login".equals(toPage)) {
                    exitWithAnimation();
                } else if ("register".equals(toPage)) {
                    // Hides the soft keyboard over the web view before the confirmation sheet
                    // appears.
                    releaseWebPage();
                    BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createTitledMenu(getString(R.string.cancel_register_or_not), getString(R.string.ok), getString(R.string.cancel));
                    dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(final View v) {
                            exitWithAnimation();
                        }
                    });
                    // Only the confirm button leaves; cancelling the sheet keeps the registration
                    // page open.
                    dialog.show(getBaseActivity2(), "item_more");
                } else {
                    supportFinishAfterTransition();
                }
            }
        }
    };

    /**
     * Opens the start page and then finishes, so leaving login or registration lands on the start
     * screen rather than on whatever launched this activity.
     */
    final void exitWithAnimation() {
        CybezoRedirector.openStartPage((Context) WebPageLoadActivity.this);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        supportFinishAfterTransition();
    }

    private void loadRegisterPage() {
        // The URL is the default host plus the register path and api key; client info is appended
        // only when present and is encoded with the one-argument URLEncoder.encode, which uses the
        // platform default charset.
        final StringBuilder builder = new StringBuilder(ServiceConfig.getDefaultHost() + "mobile/auth/register?api_key=" + NetworkManager.apiKey);
        if (NetUtils.clientInfo != null) {
            builder.append("&cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        webPage.addJsCallback("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onLoadSuccess(String data) {
                // Any exception, whether from JSON parsing or from saving the session, is reported
                // as a JSON parse error through handleError.
                try {
                    DataTypes.LoginResponse response = JSON.fromJson(data, DataTypes.LoginResponse.class);
                    NetworkManager.init((Context) WebPageLoadActivity.this).saveSession(response.auth_token, response.refresh_token, response.user);
                    // The account info fetched with the new session, not the raw response user, is
                    // what gets cached as the current user.
                    UserInfo userInfo = NetworkManager.init((Context) getBaseActivity2()).getAccountInfo(WebPageLoadActivity.this);
                    AppDataCache.saveCurrentUser(WebPageLoadActivity.this, userInfo);
                    MessageUnReadManager.getInstance().setUnReadCount(response.user.getUnread_message_count());
                    // Registration always ends at the user-invite screen and never at the saved
                    // target route used after login.
                    exitToHome();
                } catch (Exception e) {
                    handleError(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        webPage.loadPage(builder.toString(), null);
    }

    private void loadLoginPage() {
        // Cookies are cleared first so that cookies from an earlier session are not sent with the
        // login page.
        CybezoOkHttpClient.clearCookies(this);
        final StringBuilder builder = new StringBuilder(ServiceConfig.getLoginUrl() + "?api_key=" + NetworkManager.apiKey);
        String login = SettingProvider.getString4(this,"login");
        if (login!=null) {
            builder.append("&" + "login").append("=" + URLEncoder.encode(login));
        }
        webPage.addJsCallback("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onLoadSuccess(String data) {
                try {
                    DataTypes.LoginResponse response = JSON.fromJson(data, DataTypes.LoginResponse.class);
                    // A null or unsuccessful response is ignored without any message, so the web
                    // page stays where it is.
                    if (response == null||!response.success) {
                        return;
                    }
                    NetworkManager.init((Context) WebPageLoadActivity.this).saveSession(response.auth_token, response.refresh_token, response.user);
                    UserInfo userInfo = NetworkManager.init((Context) getBaseActivity2()).getAccountInfo(WebPageLoadActivity.this);
                    AppDataCache.saveCurrentUser(WebPageLoadActivity.this, userInfo);
                    MessageUnReadManager.getInstance().setUnReadCount(userInfo.getUnread_message_count());
                    // Saves the phone number or the email, depending on how the user signed in, so
                    // the next call to loadLoginPage can pre-fill it.
                    SettingProvider.putString2(WebPageLoadActivity.this,"login",userInfo.isLoginByPhone()?userInfo.getPhone():userInfo.getEmail());
                    routeToTargetPage();
                } catch (Exception e) {
                    handleError(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        HashMap<String, String> header = new HashMap<>();
        header.put("X-Custom-ProductId", ServiceConfig.getPreferredHost());
        header.put("cybezo-client-info", NetUtils.clientInfo);
        webPage.loadPage(builder.toString(), header);
    }

    /**
     * The current user comes from the "user" extra. The email is put in the query only when it is
     * unverified and not empty, and it is then followed by "&" so the client info pair can come
     * next; otherwise only "?" is appended. If client info is null, the URL therefore ends in "?"
     * or "&".
     */
    private void loadEditEmailPage() {
        final UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        final StringBuilder builder = new StringBuilder(ServiceConfig.getDefaultHost() + "mobile/user_settings/update_email");
        if (!userInfo.is_email_verified() && !TextUtils.isEmpty(userInfo.getEmail())) {
            builder.append("?email=").append(URLEncoder.encode(userInfo.getEmail()));
            builder.append("&");
        } else {
            builder.append("?");
        }
        if (NetUtils.clientInfo != null) {
            builder.append("cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        webPage.addJsCallback("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onLoadSuccess(String data) {
                try {
                    User response = JSON.fromJson(data, User.class);
                    // A result is set only when the page returns an email; otherwise the caller
                    // gets the default cancelled result. The activity is not finished here, so the
                    // result is delivered when the user leaves the page.
                    if (userInfo != null && response != null && response.getEmail() != null) {
                        userInfo.setEmail(response.getEmail());
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("user", userInfo);
                        setResult(RESULT_OK, resultIntent);
                    }
                } catch (Exception e) {
                    handleError(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        HashMap<String, String> header = new HashMap<>();
        // Unlike login, these edit pages are loaded with the current auth token header, because
        // they act on the signed-in account.
        header.put("Auth-Token", NetworkManager.getAuthToken());//登录凭证
        webPage.loadPage(builder.toString(), header);
    }

    private void loadEditPhonePage() {
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        final StringBuilder builder = new StringBuilder(ServiceConfig.getDefaultHost() + "mobile/user_settings/update_phone");
        // Same rule as the email page: for an unverified phone "123", the URL becomes
        // ".../update_phone?phone=123&" followed by the client info pair.
        if (!userInfo.is_phone_verified() && !TextUtils.isEmpty(userInfo.getPhone())) {
            builder.append("?phone=").append(URLEncoder.encode(userInfo.getPhone()));
            builder.append("&");
        } else {
            builder.append("?");
        }
        if (NetUtils.clientInfo != null) {
            builder.append("cybezo-client-info").append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        webPage.addJsCallback("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onLoadSuccess(String data) {
                try {
                    User response = JSON.fromJson(data, User.class);
                    Intent resultIntent = new Intent();
                    // Reads the "user" extra again inside the callback and returns that copy with
                    // the new phone set.
                    UserInfo userInfo1 = (UserInfo) getIntent().getSerializableExtra("user");
                    if (userInfo1 != null && response != null && response.getPhone() != null) {
                        userInfo1.setPhone(response.getPhone());
                        resultIntent.putExtra("user", userInfo1);
                        setResult(RESULT_OK, resultIntent);
                    }
                } catch (Exception e) {
                    handleError(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        }));
        HashMap<String, String> header = new HashMap<>();
        header.put("Auth-Token", NetworkManager.getAuthToken());//登录凭证
        webPage.loadPage(builder.toString(), header);
    }

    /**
     * The QR URL is loaded exactly as passed in, and its JS callback ignores the data it receives.
     */
    private void loadQrLoginPage() {
        String qrLoginUrl = getIntent().getStringExtra("qr_login_url");
        webPage.addJsCallback("fangcloud", new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
            @Override
            public void onLoadSuccess(String data) {

            }
        }));
        HashMap<String, String> header = new HashMap<>();
        header.put("X-Custom-ProductId", ServiceConfig.getPreferredHost());
        header.put("cybezo-client-info", NetUtils.clientInfo);//客户端信息
        // The auth token is attached only when the URL points at the service host, so it is not
        // sent to other hosts.
        if (isServiceHostUrl(qrLoginUrl)) {
            header.put("Auth-Token", NetworkManager.getAuthToken());//登录凭证
        }
        webPage.loadPage(qrLoginUrl, header);
    }

    /**
     * Matches only when host and scheme are equal ignoring case and the ports are equal; null or
     * empty input returns false.
     */
    private static boolean isServiceHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri service = Uri.parse(ServiceConfig.getDefaultHost());
        return target.getHost() != null && target.getHost().equalsIgnoreCase(service.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(service.getScheme())
                && target.getPort() == service.getPort();
    }

    /**
     * Only hides the soft keyboard; supportFinishAfterTransition calls it, so every finish through
     * that path does this first.
     */
    final void releaseWebPage() {
        if (webPage != null) {
            SystemHelper.hideSoftInput(webPage);
        }
    }

    /**
     * Rebuilds the whole action bar each time. An empty title shows the loading text instead. The
     * qr_login page gets a left close label, and other pages get a right close button only while
     * the web page has history.
     */
    public void updateActionBar(String em_title) {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(TextUtils.isEmpty(em_title) ? getString(R.string.loading_1_with_ending) : em_title).setOnBackClickListener(navigationClickListener);
        if ("qr_login".equals(toPage)) {
            builder.setLeftText(getString(R.string.close));
        } else if (webPage != null && webPage.hasHistory()) {
            builder.setRightText(getString(R.string.close)).setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close leaves the whole flow at once, ignoring web history; login and
                    // registration return to the start page.
                    if ("login".equals(toPage) || "register".equals(toPage)) {
                        exitWithAnimation();
                    } else {
                        supportFinishAfterTransition();
                    }
                }
            });
        } else {
            builder.setRightText((String) null);
        }
        getActionLayoutManager().setParams(builder.build());
    }

    @Override
    public String getPageTitle() {
        // Class.toString yields "class " followed by the fully qualified class name.
        return WebPageLoadActivity.class.toString();
    }

    /**
     * Runs after a successful login. If a saved intent is started, the activity just finishes;
     * otherwise the intent that launched this activity is handed on for external handling, with a
     * slide transition.
     */
    protected void routeToTargetPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseWebPage();
                if (RouterManager.startSavedIntent(WebPageLoadActivity.this)) {
                    WebPageLoadActivity.this.supportFinishAfterTransition();
                } else {
                    CybezoRedirector.handleExternalIntent((BasePageInterface) WebPageLoadActivity.this, getIntent());
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    WebPageLoadActivity.this.supportFinishAfterTransition();
                }
            }
        });
    }

    /**
     * Called only for non-empty received titles, but it reads the title from the web page rather
     * than from the event.
     */
    @Override
    public boolean onContentReady() {
        String em_title = webPage.getTitle();
        if (TextUtils.isEmpty(em_title)) {
            updateActionBar(getString(R.string.loading_1_with_ending));
        } else {
            updateActionBar(em_title);
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Only the QR page applies the custom exit animation; this runs on every finish, including
        // through super.onBackPressed.
        if ("qr_login".equals(toPage)) {
            CybezoAnimationUtils.applyExitAnimation(this);
        }
    }

    protected void exitToHome() {
        // Called from the JS bridge thread; the activity is finished on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CybezoRedirector.openUserInvite((Context) WebPageLoadActivity.this, true, (DataTypes.InviteLinkResponse) null);
                supportFinishAfterTransition();
            }
        });
    }

    /**
     * Uses the same order as the action bar handler, but here the qr_login page also lets the web
     * page go back first.
     */
    @Override
    public void onBackPressed() {
        if (webPage == null || !webPage.handleBack()) {
            if ("login".equals(toPage)) {
                exitWithAnimation();
            } else if ("register".equals(toPage)) {
                releaseWebPage();
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createTitledMenu(getString(R.string.cancel_register_or_not), getString(R.string.ok), getString(R.string.cancel));
                dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(final View v) {
                        exitWithAnimation();
                    }
                });
                dialog.show(getBaseActivity2(), "item_more");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebPage must exist and be the content view before the loaders below run, since each
        // one calls addJsCallback and loadPage on it.
        webPage = new WebPage(this);
        setContentView(webPage);
        // Only title events are handled: the first non-empty title refreshes the action bar, and
        // each change rebuilds it.
        webPage.setOnPageLoadStateChanged(new OnPageLoadStateChanged() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onTitleReceived(String em_title) {
                if (!TextUtils.isEmpty(em_title)) {
                    onContentReady();
                }
            }

            @Override
            public void onTitleChanged(String em_title) {
                updateActionBar(em_title);
            }

            @Override
            public void onLoadFinish() {

            }
        });
        // Picks the loader; exactly one runs for a known value, and none runs for any other value.
        toPage = getIntent().getStringExtra("to_page");
        if ("login".equals(toPage)) {
            loadLoginPage();
        } else if ("register".equals(toPage)) {
            loadRegisterPage();
        } else if ("edit_email".equals(toPage)) {
            loadEditEmailPage();
        } else if ("edit_phone".equals(toPage)) {
            loadEditPhonePage();
        } else if ("qr_login".equals(toPage)) {
            loadQrLoginPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webPage is always set by onCreate, so it is not null here.
        webPage.destroyPage();
    }

    @Override
    public void supportFinishAfterTransition() {
        // Hides the keyboard before the finish transition starts.
        releaseWebPage();
        super.supportFinishAfterTransition();
    }
}
