/*
 * Serializable chat thread tied to an order, holding the peer's profile, the message list, unread
 * count and a last-message preview with its timestamp.
 */
package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;

/** 订单下的会话。 */
public class Conversation implements Serializable {
    public String id;
    public String orderId;
    public Peer peer;
    public List<Msg> msgs;
    public int unread;
    public String lastText;
    public long lastTs;

    public static class Peer implements Serializable {
        public String id;
        public String nick;
        public String role;
        public String avatarColor;
    }
}
