/*
 * Holds per-module state in plain fields, written by ForumManager and read by the account screen.
 * Its checks turn the forum's string flags into booleans.
 */
package com.wellaren.model.forum;

/**
 * The user's standing in one forum module: the forum's config once loaded, and the signed-in
 * user, if any.
 */
public final class ForumAccount {

    public ForumConfig forumConfig;
    public ForumUser currentUser;

    public boolean isSignedIn() {
        return currentUser != null;
    }

    public boolean isMessageEnabled() {
        // false before loadConfig has succeeded. Only the exact string "1" enables a feature;
        // "true" does not.
        return forumConfig != null && "1".equals(forumConfig.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return forumConfig != null && "1".equals(forumConfig.conversationEnabled);
    }
}
