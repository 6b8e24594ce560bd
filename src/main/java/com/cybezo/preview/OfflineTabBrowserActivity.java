/*
 * Adds nothing to PreviewBrowserActivity and reuses its preview behaviour unchanged.
 */
package com.cybezo.preview;

public class OfflineTabBrowserActivity extends PreviewBrowserActivity{
}
