/*
 * Carries only the success flag of an e-mail invitation reply.
 */
package com.cybezo.model;

import java.io.Serializable;

/**
 * Reply of inviting an outside user to a folder by e-mail.
 */
public class ExternalCollaberInviteResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
}
