/*
 * Loads the app's settings from the manifest's meta-data for this package and checks that the base
 * API address is the local test server's and that hybrid mode is off.
 */
package com.cybezo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's meta-data reaches the app's settings through the Android package manager. */
@RunWith(RobolectricTestRunner.class)
public class CustomizedInfoTest {

    @Test
    public void loadsTheServerAddressFromTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        // load must run before the getters, which read what it stored.
        CustomizedInfo.load(context, context.getPackageName());

        assertEquals("http://127.0.0.1:18080", CustomizedInfo.getBaseApiUrl());
        assertFalse(CustomizedInfo.isHybridMode());
    }
}
