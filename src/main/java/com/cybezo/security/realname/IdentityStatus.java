/*
 * Four verification states, from not verified, through in verification, to success or failure.
 */
package com.cybezo.security.realname;

/**
 * Real-name verification status of an enterprise's admin user, as the server names it
 * (UserInfo.enterprise_admin_user_real_name_identity_status).
 */
public enum IdentityStatus {
    not_verified,
    in_verification,
    success_to_verify,
    fail_to_verify
}
