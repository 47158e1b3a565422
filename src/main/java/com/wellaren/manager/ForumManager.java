/*
 * Talks to the forum server. Each operation POSTs a URL-encoded form to ForumUrl plus a path
 * through call(), which fills in the ServiceResult's success and error text and hands back the
 * JSON answer only on success. The operation then maps that JSON into model objects. Accounts live
 * in a map keyed by module id. loadConfig and signIn store what they receive on the account, and
 * every later call reads the signed-in user's token from it, so signIn must come before the
 * message calls to act as a user. Everything except getAccount and signOut blocks on the network.
 */
package com.wellaren.manager;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum, over HTTP and JSON. Each module has one account for the life of the app. The network
 * calls block, so they belong in background tasks; a failed one returns a result with the
 * server's error text, or none when the server could not be reached.
 */
public final class ForumManager {

    private final ApplicationContext appContext;
    /**
     * One ForumAccount per module id, created on first request and kept until the process ends.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();

    public ForumManager(ApplicationContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Synchronized because it is reached both from the main thread and from background tasks,
     * through getToken. Two threads asking for a new module therefore still share one account.
     */
    public synchronized ForumAccount getAccount(long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount();
            accounts.put(moduleId, account);
        }
        return account;
    }

    public ServiceResult<ForumConfig> loadConfig(ForumAccount account) {
        ServiceResult<ForumConfig> result = new ServiceResult<ForumConfig>();
        JSONObject json = call(result, "/config");
        if (json != null) {
            ForumConfig config = new ForumConfig();
            config.signUpEnabled = json.optString("signUpEnabled");
            config.messageEnabled = json.optString("messageEnabled");
            config.conversationEnabled = json.optString("conversationEnabled");
            config.signUpUrl = json.optString("signUpUrl");
            // Kept on the account as well, so ForumAccount.isMessageEnabled and
            // isConversationEnabled see it.
            result.data = account.forumConfig = config;
        }
        return result;
    }

    public ServiceResult<ForumUser> signIn(ForumAccount account, String userName, String password) {
        ServiceResult<ForumUser> result = new ServiceResult<ForumUser>();
        JSONObject json = call(result, "/signin", "user", userName, "password", password);
        if (json != null) {
            ForumUser user = new ForumUser();
            user.userName = json.optString("userName");
            user.avatarUrl = json.optString("avatarUrl");
            user.profileUrl = json.optString("profileUrl");
            user.token = json.optString("token");
            // From now on getToken sends this token in every message call for the account's
            // module.
            result.data = account.currentUser = user;
        }
        return result;
    }

    /**
     * Local only: no request is made, and the token is just dropped.
     */
    public void signOut(ForumAccount account) {
        account.currentUser = null;
    }

    /** A page of the box, newest first; page 1 is the first. The list may be added to. */
    public ServiceResult<List<ForumMessage>> getMessages(long moduleId, String boxId, int page, int pageSize) {
        ServiceResult<List<ForumMessage>> result = new ServiceResult<List<ForumMessage>>();
        // Page and size are sent as decimal strings. Without a signed-in user the token is an
        // empty string.
        JSONObject json = call(result, "/messages", "token", getToken(moduleId), "box", boxId,
                "page", String.valueOf(page), "size", String.valueOf(pageSize));
        if (json != null) {
            JSONArray items = json.optJSONArray("messages");
            result.data = new ArrayList<ForumMessage>();
            for (int i = 0; i < items.length(); i++) {
                result.data.add(parseMessage(items.optJSONObject(i)));
            }
        }
        return result;
    }

    public ServiceResult<ForumMessage> getMessage(long moduleId, String messageId) {
        ServiceResult<ForumMessage> result = new ServiceResult<ForumMessage>();
        JSONObject json = call(result, "/message", "token", getToken(moduleId), "id", messageId);
        if (json != null) {
            result.data = parseMessage(json);
        }
        return result;
    }

    public ServiceResult<Void> sendMessage(long moduleId, String recipient, String subject, String body) {
        ServiceResult<Void> result = new ServiceResult<Void>();
        // Only the outcome matters, so data stays null even on success.
        call(result, "/send", "token", getToken(moduleId), "to", recipient, "subject", subject, "body", body);
        return result;
    }

    private String getToken(long moduleId) {
        ForumUser user = getAccount(moduleId).currentUser;
        // An empty string rather than null; call() would also turn null into an empty value.
        return user == null ? "" : user.token;
    }

    private static ForumMessage parseMessage(JSONObject json) {
        ForumMessage message = new ForumMessage();
        message.id = json.optString("id");
        message.subject = json.optString("subject");
        message.shortContent = json.optString("shortContent");
        message.content = json.optString("content");
        message.senderName = json.optString("senderName");
        message.senderAvatarUrl = json.optString("senderAvatarUrl");
        // sentDate is epoch milliseconds. When it is missing, optLong gives 0 and the date is 1
        // January 1970 UTC.
        message.sentDate = new Date(json.optLong("sentDate"));
        message.recipients = new ArrayList<ForumMessage.Recipient>();
        JSONArray names = json.optJSONArray("recipients");
        // When there is no recipients array the list stays empty, never null.
        for (int i = 0; names != null && i < names.length(); i++) {
            ForumMessage.Recipient recipient = new ForumMessage.Recipient();
            recipient.name = names.optString(i);
            message.recipients.add(recipient);
        }
        return message;
    }

    /**
     * Posts the form to the forum and fills in the result's outcome. Returns the answer on success,
     * else null with the server's error text, if any, in the result.
     */
    private JSONObject call(ServiceResult<?> result, String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            // form alternates name and value. For example, ("user", "bob", "password", "a b")
            // gives user=bob&password=a+b, because URLEncoder writes a space as +. A null value is
            // sent as empty.
            for (int i = 0; i < form.length; i += 2) {
                String value = form[i + 1] == null ? "" : form[i + 1];
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            // The path is appended to the configured base, e.g. ForumUrl + "/signin".
            HttpURLConnection connection = (HttpURLConnection) new URL(appContext.configManager.config.ForumUrl + path).openConnection();
            // Writing to the output stream makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", appContext.userAgent);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // For status 400 and above the body comes from the error stream. That way the server's
            // JSON error text still reaches the result.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The \A delimiter makes Scanner return the whole stream as one token.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            // The text becomes null when the key is absent, which means success. An "error" key
            // with an empty value still counts as failure, and getErrorMessage then shows the
            // standard text.
            result.errorMessage = json.optString("error", null);
            result.success = result.errorMessage == null;
            return result.success ? json : null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
