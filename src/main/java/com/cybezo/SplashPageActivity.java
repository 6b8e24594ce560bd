/*
 * Shows a splash screen that, once permissions are granted, sends the user to one of three places:
 * a four-page intro on first login, straight into the app when a login session can be kept, or the
 * login screen. onCreate records the start time and binds the views, onPostCreate runs the
 * permission check, and enterAfterSplash picks the route. Each delayed route waits through
 * getRemainingDelay, so the splash stays up for at least SPLASH_DELAY ms counted from onCreate.
 * The intro pager, its page-change listener and dispatchTouchEvent share the pager and indicator
 * views, and every path to login goes through gotoLogin, which clears the first-login flag.
 */
package com.cybezo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.EnterpriseInfo.PlanId;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterManager;
import com.cybezo.ruijie.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.splash.SplashFragment;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionSystemConfig;
import com.cybezo.widget.view.CybezoFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashPageActivity extends BaseActivity {

    /**
     * Builds one SplashFragment per intro page from two parallel lists, titles and icons, which
     * must stay the same length because getCount uses only titles.
     */
    class MyPageAdapter extends CybezoFragmentPagerAdapter {

        final SplashPageActivity hostActivity;
        List<String> titles = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();

        public MyPageAdapter(SplashPageActivity hostActivity, FragmentManager fm) {
            super(fm);
            this.hostActivity = hostActivity;
            titles.add(hostActivity.getString(R.string.splash_work_simple));
            titles.add(hostActivity.getString(R.string.splash_check_files));
            titles.add(hostActivity.getString(R.string.splash_opt_message));
            titles.add(hostActivity.getString(R.string.splash_mobile_work));

            icons.add(R.drawable.splash_1);
            icons.add(R.drawable.splash_2);
            icons.add(R.drawable.splash_3);
            icons.add(R.drawable.splash_4);
        }

        @Override
        public Fragment getItem(int position) {
            SplashFragment fragment = new SplashFragment();
            // The last position (index 3 of 4 pages) is flagged so the fragment can tell it is the
            // final page.
            fragment.setArguments(SplashFragment.createArguments(titles.get(position),
                                                                 icons.get(position), position == titles.size() - 1));
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

    /**
     * Minimum time in ms the splash stays on screen, measured from startTime set in onCreate.
     */
    public static final long SPLASH_DELAY = 800;

    private long startTime;

    ViewPager viewPager;
    View operateArea;
    View pointerLayout;
    View startButton;

    /**
     * Indicator dots in page order; set in onCreate, but only on the branch that does not finish
     * early.
     */
    private ImageView[] indicators = null;

    /**
     * Marks the page at index by disabling its dot and enabling all the others; for example, index
     * 2 leaves dots 0, 1 and 3 enabled.
     */
    private void updateIndicators(final int index) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setEnabled(false);
            } else {
                indicators[i].setEnabled(true);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A route is chosen only when permission is granted; on refusal nothing here moves on from
        // the splash.
        SystemPermissionHelper.checkPermissions(this, new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onRequestResult(boolean hasPermission) {
                if (hasPermission) {
                    enterAfterSplash();
                }
            }
        });
    }

    /**
     * The checks run in order: the intro takes priority over an existing login, and login is the
     * fallback when neither applies. Push and feedback are initialised before any route.
     */
    final void enterAfterSplash() {
        CybezoApplication.getInstance().initPushAndFeedback();
        if (showIntroPages()) {
            return;
        } else if (tryEnterApp()) {
            return;
        } else {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoLogin();
                }
            }, getRemainingDelay());
        }
    }

    /**
     * Time left until SPLASH_DELAY has passed, clamped at zero: 300 ms after onCreate gives 500,
     * and 1000 ms gives -200, which becomes 0.
     */
    private long getRemainingDelay() {
        long remainTime = SPLASH_DELAY - (System.currentTimeMillis() - startTime);
        return remainTime <= 0 ? 0 : remainTime;
    }

    /**
     * Returns true when a logged-in session may be resumed, meaning the user chose to keep the
     * login or the target activity is still open. A saved intent is replayed at once; otherwise
     * the incoming intent is forwarded after the remaining delay.
     */
    private boolean tryEnterApp() {
        boolean isStartApp = false;
        if (NetworkManager.init(this).isLoggedIn(this) && (SettingProvider.isKeepLoginState(this) || AppStateManager
                .isTargetActivityOpen())) {
            isStartApp = true;
            if (RouterManager.startSavedIntent(this)) {
                supportFinishAfterTransition();
            } else {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CybezoRedirector.handleExternalIntent(SplashPageActivity.this, getIntent());
                        supportFinishAfterTransition();
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }, getRemainingDelay());
            }
            // For users on the experience plan the lock is applied right away, before the delayed
            // forward has run.
            if (AppDataCache.getCurrentUser().getPlanId() == PlanId.experience
                    .getId()) {
                LockManager.getInstance().lock(this);
            }
        }
        return isStartApp;
    }

    /**
     * On first login the pager is built and shown after the remaining delay, with page 0's dot
     * marked and the start button hidden until the last page; returns whether this path was taken.
     */
    private boolean showIntroPages() {
        boolean isFirstLogin = SettingProvider.isFirstLogin(this);
        if (isFirstLogin) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    setupPager();
                    viewPager.setVisibility(View.VISIBLE);
                    operateArea.setVisibility(View.VISIBLE);
                    pointerLayout.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    updateIndicators(0);
                }
            }, getRemainingDelay());
        }
        return isFirstLogin;
    }

    /**
     * Clears the first-login flag so the intro is not shown again once the user has reached login
     * by any route.
     */
    final void gotoLogin() {
        CybezoRedirector.redirectToLogin(this, getIntent());
        SettingProvider.saveIsFirstLogin(this, false);
        supportFinishAfterTransition();
    }

    /**
     * X position of the last ACTION_DOWN seen while the last page was current.
     */
    private float touchDownX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the last page, a swipe that ends more than 200 px left of where it started goes to
        // login and consumes the event: down at 600 and up at 350 gives -250. All other events
        // pass through unchanged.
        final int action = ev.getAction();
        if (viewPager != null && viewPager.getCurrentItem() == 3) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    float upX = ev.getX();
                    float offsetX = upX - touchDownX;
                    if (offsetX < -200) {
                        AppDebug.logDebug(getPageTitle(), "=======================>>>> goto login");
                        gotoLogin();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getPageTitle() {
        // Used as the log tag in dispatchTouchEvent.
        return SplashPageActivity.class.toString();
    }

    /**
     * Must run after onCreate has bound viewPager, pointerLayout and startButton.
     */
    public void setupPager() {
        MyPageAdapter adapter = new MyPageAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
                // Page 3 is the last of the four; there the dot row is replaced by the start
                // button.
                if (position == 3) {
                    pointerLayout.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    pointerLayout.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
                // Fragments are looked up by the tag the adapter gives them; a null or different
                // fragment fails the instanceof check and nothing is loaded.
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentByTag(CybezoFragmentPagerAdapter.makeFragmentName(viewPager.getId(), position));
                if (fragment instanceof SplashFragment) {
                    ((SplashFragment) fragment).loadImage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener handles only later page changes, so page 0's image is loaded by a separate
        // task 200 ms after the adapter is set.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentByTag(CybezoFragmentPagerAdapter
                                                   .makeFragmentName(viewPager.getId(), 0));
                if (fragment instanceof SplashFragment) {
                    ((SplashFragment) fragment).loadImage();
                }
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch with the MAIN action into an existing task is closed at once, before any
        // view or startTime is set.
        if (!isTaskRoot() &&
                "android.intent.action.MAIN".equals(getIntent().getAction())) {
            finish();
        } else {
            startTime = System.currentTimeMillis();
            setContentView(R.layout.splaspageh_v2);
            viewPager = (ViewPager) findViewById(R.id.pager);
            operateArea = findViewById(R.id.operate_area);
            pointerLayout = findViewById(R.id.lin_pointer);
            startButton = findViewById(R.id.start_button);
            if (new OptionSystemConfig(getBaseActivity2()).needsBottomOffset()) {
                // lift the bottom operation area by 40dp
                ViewGroup.LayoutParams layoutParams = operateArea.getLayoutParams();
                // The margin is applied only when the area sits in a FrameLayout; requestLayout
                // makes the new margin take effect.
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).bottomMargin = SystemHelper.dipToPx(getContext(), 40.0f);
                    operateArea.requestLayout();
                }
            }
            indicators = new ImageView[]{(ImageView) findViewById(R.id.splash_1),
                                         (ImageView) findViewById(R.id.splash_2),
                                         (ImageView) findViewById(R.id.splash_3),
                                         (ImageView) findViewById(R.id.splash_4)};
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoLogin();
                }
            });
        }
    }


}
