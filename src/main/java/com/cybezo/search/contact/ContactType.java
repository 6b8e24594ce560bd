/*
 * Kinds of target a contact search can be set to look for.
 */
package com.cybezo.search.contact;

/**
 * What a contact search looks for: colleagues, departments or groups.
 */
public enum ContactType {
    contact, department, group
}
