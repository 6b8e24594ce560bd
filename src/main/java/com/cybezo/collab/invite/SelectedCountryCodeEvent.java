/*
 * Immutable carrier of the picked calling code; OutSidePhoneFragment ignores events whose code is
 * null.
 */
package com.cybezo.collab.invite;

/**
 * Posted on the EventBus when a country calling code (for example "86") was picked in
 * CountryCodeSelectActivity.
 */
public class SelectedCountryCodeEvent {
    private final String code;

    public SelectedCountryCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
