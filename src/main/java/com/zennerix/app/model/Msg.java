/*
 * Serializable chat message of a given type, defaulting to text, with optional url, sender and
 * timestamp.
 */
package com.zennerix.app.model;

import java.io.Serializable;

/** 会话消息。 */
public class Msg implements Serializable {
    public String role;
    public String type = "text";
    public String text;
    public String url;
    public String from;
    public long ts;
    public transient boolean mine;   // 是否为本人发出（不序列化）
}
