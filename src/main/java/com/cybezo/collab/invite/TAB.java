/*
 * Keys the presenter's per-tab input and picks the validation rule.
 */
package com.cybezo.collab.invite;

/**
 * The tabs of the outside-collaborator invitation: by mobile phone or by e-mail.
 */
public enum TAB {
    phone, email
}
