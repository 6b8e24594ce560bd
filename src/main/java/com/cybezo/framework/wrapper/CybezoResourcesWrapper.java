/*
 * Supplies a Resources object that forwards almost every lookup to a wrapped Resources instance.
 * The exceptions are getString and getText: on each call they ask SettingProvider for the current
 * user of the stored context. When a user exists, the id is resolved through IndividuationManager
 * with that user's language type; otherwise the wrapped instance answers. The superclass is
 * constructed from the wrapped instance's assets, metrics and configuration, so members not
 * overridden here see matching state. Array, quantity and plural getters skip the user check and
 * follow the wrapped instance's locale only.
 */
package com.cybezo.framework.wrapper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cybezo.framework.IndividuationManager;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class CybezoResourcesWrapper extends Resources {
    /**
     * Target of every forwarding override; reads go here rather than to the superclass state.
     */
    private final Resources resources;
    /**
     * Used only to look up the current user on each string or text call, so a change of user takes
     * effect on the next lookup.
     */
    private Context context;

    public CybezoResourcesWrapper(Context context, Resources resource) {
        // The superclass gets the delegate's assets, metrics and configuration, so inherited
        // members that are not overridden behave like the delegate at construction time.
        super(resource.getAssets(), resource.getDisplayMetrics(), resource.getConfiguration());
        this.context = context;
        this.resources = resource;
    }

    @Override
    public XmlResourceParser getAnimation(int id) {
        // Like most overrides below, this forwards to the delegate unchanged.
        return resources.getAnimation(id);
    }

    @Override
    public boolean getBoolean(int id) {
        return resources.getBoolean(id);
    }

    @Override
    public int getColor(int id) {
        return resources.getColor(id);
    }

    @Override
    public int getColor(int id, Theme theme) {
        return resources.getColor(id, theme);
    }

    @Override
    public ColorStateList getColorStateList(int id) {
        return resources.getColorStateList(id);
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) {
        return resources.getColorStateList(id, theme);
    }

    @Override
    public Configuration getConfiguration() {
        // Reads the delegate's configuration, so a change forwarded through updateConfiguration is
        // what callers see here, not the inherited copy.
        return resources.getConfiguration();
    }

    @Override
    public float getDimension(int id) {
        return resources.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) {
        return resources.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(int id) {
        return resources.getDimensionPixelSize(id);
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return resources.getDisplayMetrics();
    }

    @Override
    public Drawable getDrawable(int id) {
        // Drawable lookups are plain forwards; the vector test in the context wrapper goes through
        // these.
        return resources.getDrawable(id);
    }


    @Override
    public Drawable getDrawable(int id, Theme theme) {
        return resources.getDrawable(id, theme);
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density) {
        return resources.getDrawableForDensity(id, density);
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        return resources.getDrawableForDensity(id, density, theme);
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        return resources.getFraction(id, base, pbase);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        return resources.getIdentifier(name, defType, defPackage);
    }

    @Override
    public int[] getIntArray(int id) {
        return resources.getIntArray(id);
    }

    @Override
    public int getInteger(int id) {
        return resources.getInteger(id);
    }

    @Override
    public XmlResourceParser getLayout(int id) {
        return resources.getLayout(id);
    }

    @Override
    public Movie getMovie(int id) {
        return resources.getMovie(id);
    }

    @Override
    public String getQuantityString(int id, int quantity) {
        // Quantity strings take no user check and always use the delegate's locale.
        return resources.getQuantityString(id, quantity);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        return resources.getQuantityString(id, quantity, formatArgs);
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        return resources.getQuantityText(id, quantity);
    }

    @Override
    public String getResourceEntryName(int resid) {
        return resources.getResourceEntryName(resid);
    }

    @Override
    public String getResourceName(int resid) {
        return resources.getResourceName(resid);
    }

    @Override
    public String getResourcePackageName(int resid) {
        return resources.getResourcePackageName(resid);
    }

    @Override
    public String getResourceTypeName(int resid) {
        return resources.getResourceTypeName(resid);
    }

    @Override
    public String getString(int id) {
        // The user is queried on every call, with no caching between lookups.
        UserInfo user = SettingProvider.getCurrentUser(context);
        if (user != null) {
            // IndividuationManager is given the delegate, the user's language type and the id, and
            // its result is returned directly; unlike getText with a default, there is no null
            // check here.
            return IndividuationManager.getString(resources, user.getLanguageType(), id);
        } else {
            // With no current user, this is the delegate's normal lookup in its own locale.
            return resources.getString(id);
        }
    }


    @Override
    public String getString(int id, Object... formatArgs) {
        UserInfo user = SettingProvider.getCurrentUser(context);
        if (user != null) {
            // Same routing as getString(int), with the format arguments passed through.
            return IndividuationManager.getString(resources, user.getLanguageType(), id, formatArgs);
        } else {
            return resources.getString(id, formatArgs);
        }
    }

    @Override
    public String[] getStringArray(int id) {
        // String arrays take no user check, so they ignore the user's language type.
        return resources.getStringArray(id);
    }

    @Override
    public CharSequence getText(int id) {
        UserInfo user = SettingProvider.getCurrentUser(context);
        if (user != null) {
            return IndividuationManager.getText(resources, user.getLanguageType(), id);
        } else {
            return resources.getText(id);
        }
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        // With a user, the individuated text replaces def only when it is non-null; for example,
        // if IndividuationManager returns null, the caller's def comes back unchanged.
        UserInfo user = SettingProvider.getCurrentUser(context);
        if (user != null) {
            CharSequence text = IndividuationManager.getText(resources, user.getLanguageType(), id);
            if (text != null) {
                def = text;
            }
        } else {
            // With no user, the delegate decides between its own text and def.
            def = resources.getText(id, def);
        }

        return def;
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        // Text arrays, like string arrays, ignore the user's language type.
        return resources.getTextArray(id);
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        resources.getValue(id, outValue, resolveRefs);
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) {
        resources.getValue(name, outValue, resolveRefs);
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) {
        resources.getValueForDensity(id, density, outValue, resolveRefs);
    }

    @Override
    public XmlResourceParser getXml(int id) {
        return resources.getXml(id);
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        // Attribute resolution is forwarded, so styled attributes come from the delegate.
        return resources.obtainAttributes(set, attrs);
    }

    @Override
    public TypedArray obtainTypedArray(int id) {
        return resources.obtainTypedArray(id);
    }

    @Override
    public InputStream openRawResource(int id) {
        return resources.openRawResource(id);
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) {
        return resources.openRawResource(id, value);
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) {
        return resources.openRawResourceFd(id);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
        resources.parseBundleExtra(tagName, attrs, outBundle);
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws IOException, XmlPullParserException {
        resources.parseBundleExtras(parser, outBundle);
    }


    // The super constructor calls this before the wrapped resources are assigned.
    @Override
    @Deprecated
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        // The null check covers that first call; later calls forward to the delegate and do not
        // call super, so the inherited configuration keeps its construction-time values.
        if (resources != null) {
            resources.updateConfiguration(config, metrics);
        }
    }


}
