/*
 * Package-private, so only the seekbar classes can see it.
 */
package com.cybezo.decoder.thumb.seekbar;

/**
 * Which way a drag on the thumbnail bar goes.
 */
enum Direction {
    Left, Right, None
}
