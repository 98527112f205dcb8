/*
 * Holds one wallet transaction; balance is boxed, so it may be absent.
 */
package com.zennerix.app.model;

import java.io.Serializable;

public class Tx implements Serializable {
    public long ts;
    public String type, dir;
    public double amount;
    public Double balance;
    public String id, ref, note;
}
