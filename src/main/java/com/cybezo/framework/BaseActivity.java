/*
 * A base class for activities. It wraps the base context with a locale, tracks whether the
 * activity is started and whether it was restarted, and shows network errors only while the
 * activity is alive, current and started. It owns a UIThreadManager for delayed posts, which is
 * paused and resumed with the activity and destroyed with it. Touch dispatch closes swipe menus
 * and hides the keyboard on taps outside text fields. A back press is held while any BaseFragment
 * has cached runnables, and on returning from the stopped state onStart asks each attached
 * BaseFragment to reload.
 */
package com.cybezo.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.wrapper.CybezoContextWrapper;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.WidgetUtils;
import com.cybezo.view.SwipeMenuLayout.SwipeMenuLayoutManager;
import com.cybezo.widget.optiondialog.OptionDialogManager;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BasePageInterface, ExceptionHandleCallBack, OptionDialogManagerImpl {


    /**
     * The unwrapped context is kept only so getSystemService can answer PRINT_SERVICE from it.
     */
    private Context baseContext;
    private ContextWrapper contextWrapper;
    private OptionDialogManager optionDialogManager;
    /**
     * Created before super.onCreate and nulled in onDestroy. While it is null,
     * runOnUiThreadDelayed drops posts silently.
     */
    private UIThreadManager uiThreadManager;
    /**
     * True only between onRestart and the next onStart, which consumes it to trigger a fragment
     * reload.
     */
    private boolean restarted = false;
    /**
     * Set true in onStart and onResume, and false in onStop and onDestroy, so it means started
     * rather than strictly resumed.
     */
    boolean resumed = false;

    @Override
    public void handleError(final NetworkException e, final Runnable onDefices) {
        // With no retry runnable, this defers to the one-argument version; otherwise it runs the
        // same checks and hands the runnable to the message box.
        if (onDefices == null) {
            handleError(e);
        } else {
            if (AppStateManager.isActivityAlive(this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        // The loading dialog is dismissed in every case, but the error box appears
                        // only if the activity is valid, started and current.
                        if (SystemHelper.isActivityValid(BaseActivity.this) && resumed && AppStateManager.isCurrentActivity(BaseActivity.this)) {
                            if (e != null) {
                                MessageBoxFactory.handleNetworkError(BaseActivity.this, e, getIntent().getExtras(), onDefices);
                            }
                        }
                    }
                });

            }
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        baseContext = base;
        // The locale wrapper is what super receives, so resources resolved through this activity
        // follow its locale.
        contextWrapper = CybezoContextWrapper.wrapWithLocale(base);
        super.attachBaseContext(contextWrapper);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        // While an option dialog shows, the back key's release is consumed here; the press itself
        // is still dispatched normally.
        return (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isOptionDialogShowing()) ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch that closes an open swipe menu is consumed entirely and reaches no view.
        if (SwipeMenuLayoutManager.getInstance().closeIfTouchOutside(this, event)) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && view instanceof EditText) {
                // hide the soft keyboard unless the touch lands on an EditText
                boolean clickInEditText = false;
                // Collects every view under the touch point, so tapping another EditText keeps the
                // keyboard open while tapping elsewhere hides it.
                List cachedViews = WidgetUtils.findViewsUnder((ViewGroup) getWindow().getDecorView(),event.getX(),event.getY());
                for (Object cachedView : cachedViews) {
                    if (cachedView instanceof EditText) {
                        clickInEditText = true;
                        break;
                    }
                }
                if (!clickInEditText)
                    SystemHelper.hideSoftInput(view);
            }
        }
        // Exceptions thrown by the view hierarchy during dispatch are printed, and the event is
        // reported as consumed.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }


    }

    @Override
    public void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Posts are ignored after onDestroy, when the manager is gone.
        if (uiThreadManager != null) {
            uiThreadManager.post(runnable, delayMillis);
        }
    }

    public void showToast(final String tips, final ToastType type) {
        // Nothing is shown once finishing; otherwise any loading dialog is dismissed before the
        // toast.
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    MessageToast.show(BaseActivity.this, tips, type);
                }
            });

    }

    public abstract String getPageTitle();

    @Override
    public Context getBaseContext() {
        // Returns the wrapper's own base context rather than the wrapper, and falls back to super
        // before attachBaseContext has run.
        return contextWrapper != null ? contextWrapper.getBaseContext() : super.getBaseContext();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Object getSystemService(String name) {
        // Print service lookups use the unwrapped context kept in attachBaseContext.
        if (Context.PRINT_SERVICE.equals(name))
            return baseContext.getSystemService(name);
        return super.getSystemService(name);
    }

    @Override
    public boolean handleError(final NetworkException e) {
        if (AppStateManager.isActivityAlive(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    if (SystemHelper.isActivityValid(BaseActivity.this) && resumed && AppStateManager.isCurrentActivity(BaseActivity.this)) {
                        if (e != null) {
                            MessageBoxFactory.handleNetworkError(BaseActivity.this, e, getIntent().getExtras(), null);
                        }
                    }
                }
            });

        }
        // Returns false whether or not a message box is shown, and handleException passes this
        // value through.
        return false;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return null;
    }


    @Override
    public void onBackPressed() {

        // Scans from the last fragment to the first, skipping nulls and non-BaseFragments. A
        // single BaseFragment with cached runnables cancels the back press.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null)
            for (int index = fragments.size() - 1; index >= 0; index--) {
                Fragment item = fragments.get(index);
                if (item == null || !(item instanceof BaseFragment)) {
                    continue;
                }
                if (((BaseFragment) item).hasCachedRunnables()) {
                    return;
                }
            }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the manager already exists for any
        // runOnUiThreadDelayed call made during it.
        uiThreadManager = new UIThreadManager(this);
        super.onCreate(savedInstanceState);
        restarted=false;

    }

    @Override
    protected void onDestroy() {
        LoadingBuilder.dismiss(getSupportFragmentManager());
        if (optionDialogManager != null) {
            optionDialogManager.dismissAll();
        }
        SystemPermissionHelper.release();
        super.onDestroy();
        // After super.onDestroy, the manager is destroyed and dropped, so later delayed posts are
        // ignored.
        this.resumed = false;
        uiThreadManager.destroy();
        uiThreadManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resume in onResume; onDestroy later destroys the manager.
        uiThreadManager.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SystemHelper.applyStatusBar(this, isStatusBarEnabled());
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handled 200 ms later through the manager, so they are dropped if
        // the activity is destroyed first.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                SystemPermissionHelper.onRequestPermissionsResult(BaseActivity.this, requestCode, permissions, grantResults);
            }
        }, 200);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        restarted=false;
        uiThreadManager.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        this.resumed = true;
        // Copies and clears the flag, so the reload runs once per restart. Only fragments that are
        // added and not detached reload, via loadContent(null, false).
        boolean restarted=this.restarted;
        this.restarted=false;
        if (restarted) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).loadContent(null,false);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.resumed = false;
    }

    /**
     * Subclasses override this to change the value onPostCreate passes to applyStatusBar.
     */
    protected boolean isStatusBarEnabled() {

        return true;

    }

    public boolean isActive() {
        // True from onStart until onStop or onDestroy.
        return resumed;
    }

    public BaseActivity getBaseActivity2() {
        return this;
    }

    public OptionDialogManager getDialogManager() {
        return getOptionDialogManager();
    }

    @Override
    public OptionDialogManager getOptionDialogManager() {
        // Created lazily, so the first back key dispatch may create it through
        // isOptionDialogShowing. onDestroy dismisses dialogs only if it exists.
        if (optionDialogManager == null)
            optionDialogManager = new OptionDialogManager(this);
        return optionDialogManager;
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    public boolean isOptionDialogShowing() {
        return getOptionDialogManager().isShowing();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return getBaseActivity2();
    }

    @Override
    public boolean handleException(NetworkException exception) {
        return handleError(exception);
    }

}
