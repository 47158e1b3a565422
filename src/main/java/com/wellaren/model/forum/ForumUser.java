/*
 * What signIn stores as the account's current user.
 */
package com.wellaren.model.forum;

/**
 * A signed-in forum user. The token stands for the session in every later call.
 */
public final class ForumUser {

    public String userName;
    public String avatarUrl;
    public String profileUrl;
    public String token;
}
