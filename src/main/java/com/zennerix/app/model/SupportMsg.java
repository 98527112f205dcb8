/*
 * Holds one support chat message; isSystem matches role exactly against "system".
 */
package com.zennerix.app.model;

public class SupportMsg {
    public String role, from, text, type, url;
    public boolean mine;
    public long ts;

    public boolean isSystem() { return "system".equals(role); }
}
