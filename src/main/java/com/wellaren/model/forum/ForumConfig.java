/*
 * Feature flags and sign-up link as the forum's /config answer gives them, all as strings.
 */
package com.wellaren.model.forum;

/**
 * What a forum offers. The flags are "1" when a feature is on.
 */
public final class ForumConfig {

    public String signUpEnabled;
    public String messageEnabled;
    public String conversationEnabled;
    /**
     * Opened outside the app by the account screen's SIGNUP action.
     */
    public String signUpUrl;
}
