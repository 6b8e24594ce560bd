package com.cybezo.tools;

/**
 * The push channel that delivered a token or message; the name travels as the "push_type" extra.
 */
public enum CybezoPush$Type {
    getui
}
