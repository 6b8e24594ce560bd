/*
 * Chosen fit decides which view side the page scale follows.
 */
package com.cybezo.decoder.pdf.util;

/** How pages are scaled to the view: to its width, its height, or both (whole page visible). */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
