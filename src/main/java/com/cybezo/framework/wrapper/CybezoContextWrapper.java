/*
 * Wraps a Context so that resource lookups go through a CybezoResourcesWrapper built around the
 * base context's own resources. On Lollipop and later, the constructor loads a test vector
 * drawable through that wrapper. If the load throws or returns anything other than a
 * VectorDrawable, getResources returns the base resources for the wrapper's whole lifetime.
 * wrapWithLocale applies the locale cached in AppDataCache before wrapping. It does this through a
 * configuration context, or on older platforms by updating the resources in place.
 */
package com.cybezo.framework.wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import com.cybezo.AppDataCache;
import com.cybezo.ruijie.R;

import java.util.Locale;

/**
 * Context wrapper that routes resource lookups through CybezoResourcesWrapper, unless a test load
 * shows vector drawables can't come through it.
 */
public class CybezoContextWrapper extends ContextWrapper {

    /**
     * Built once, with this wrapper as its context, so its string lookups can query the current
     * user through it.
     */
    private final CybezoResourcesWrapper mResources;
    private final boolean mNeedsVectorFallback;

    public CybezoContextWrapper(Context base) {
        super(base);
        // Calls super directly because the overridden getResources would read mResources, which is
        // still null at this point.
        final Resources res = super.getResources();
        mResources = new CybezoResourcesWrapper(this,res);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Drawable drawable = null;
            try {
             // Uses a theme from the wrapper itself, so the test exercises the same path that
             // later drawable lookups take.
             drawable = mResources.getDrawable(R.drawable.vector_action_back,mResources.newTheme());
            } catch (Exception e){
                e.printStackTrace();
            }
            // Fall back to the base resources when vector drawables can't be loaded through the wrapper
            mNeedsVectorFallback = drawable == null || !(drawable instanceof VectorDrawable);
        } else {
            mNeedsVectorFallback = false;
        }
    }

    @Override
    public Resources getResources() {
        // The choice is fixed at construction and is never re-evaluated.
        return mNeedsVectorFallback ? super.getResources() : mResources;
    }

    public static ContextWrapper wrapWithLocale(Context c) {
        Locale locale = AppDataCache.getLocale();

        CybezoContextWrapper wrapper;
        // With no cached locale, the context is wrapped with its configuration unchanged.
        if (locale == null) {
            wrapper = new CybezoContextWrapper(c);
        } else {
            // The locale is set on the configuration obtained from c, and that configuration is
            // then used by both branches below.
            Configuration config = c.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The wrapper is built on the new configuration context, so the resources it wraps
                // already carry the locale.
                Context localeContext = c.createConfigurationContext(config);
                wrapper = new CybezoContextWrapper(localeContext);
            } else {
                // Older platforms: apply the locale to the wrapper's resources in place.
                wrapper = new CybezoContextWrapper(c);
                // Below JELLY_BEAN_MR1 the Lollipop test never runs, so the fallback flag is false
                // and this is the CybezoResourcesWrapper; its updateConfiguration forwards to the
                // wrapped base resources.
                Resources resources = wrapper.getResources();
                resources.updateConfiguration(config,resources.getDisplayMetrics());
                resources.flushLayoutCache();
            }
        }
        return wrapper;
    }


    @Override
    public Object getSystemService(String name) {
        // Plain delegation to the base context.
        return super.getSystemService(name);
    }

    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        return super.getSystemServiceName(serviceClass);
    }
}
