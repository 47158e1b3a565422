/*
 * A message as parsed from the /messages and /message answers. List entries carry only what the
 * list rows need.
 */
package com.wellaren.model.forum;

import java.util.Date;
import java.util.List;

/**
 * A private forum message. The content, as HTML, comes only with the single message.
 */
public final class ForumMessage {

    public String id;
    public String subject;
    public String shortContent;
    public String content;
    public String senderName;
    public String senderAvatarUrl;
    /**
     * Built from epoch milliseconds in the JSON.
     */
    public Date sentDate;
    /**
     * Never null once parsed; it is empty when the answer lists no recipients.
     */
    public List<Recipient> recipients;

    public static final class Recipient {
        public String name;
    }
}
