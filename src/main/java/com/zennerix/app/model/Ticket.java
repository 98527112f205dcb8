/*
 * Holds a support ticket with its messages and creator, and derives its priority and status flags
 * from exact string matches.
 */
package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;

public class Ticket implements Serializable {
    public String id, no, orderId, orderTitle, orderStatus;
    public String title, content, type, typeText, priority, status;
    public String lastText, lastFrom;
    public long ts, lastTs;
    public int unread;
    public List<TMessage> messages;
    public Creator creator;
    public Long closedAt;
    public String closeRemark;

    public boolean urgent() { return "urgent".equals(priority); }
    public boolean closed() { return "closed".equals(status); }
    public boolean archived() { return "archived".equals(status); }
    /**
     * A ticket is read-only when closed or archived, while "open", "processing", null or any other
     * status leaves it writable.
     */
    public boolean readOnly() { return closed() || archived(); }
    /**
     * A null status gives an empty string, and an unknown status is returned unchanged rather than
     * mapped.
     */
    public static String statusText(String s) {
        if (s == null) return "";
        switch (s) {
            case "open":       return "待受理";
            case "processing": return "处理中";
            case "closed":     return "已关闭";
            case "archived":   return "已归档";
            default:           return s;
        }
    }

    public static class Creator implements Serializable {
        public String openid, nick, role;
    }

    public static class TMessage implements Serializable {
        public long ts;
        public String role, from, text;
    }
}
