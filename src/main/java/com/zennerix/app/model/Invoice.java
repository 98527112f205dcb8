/*
 * Serializable invoice record for an order: buyer title, tax number, content, amount and rate,
 * plus issued number, seller, type and timestamp.
 */
package com.zennerix.app.model;

import java.io.Serializable;

/** 发票。 */
public class Invoice implements Serializable {
    public String id;
    public String orderId;
    public String kind;
    public String title;    // 开票抬头
    public String taxNo;    // 纳税人识别号
    public String content;  // 开票内容
    public double amount;
    public double rate;
    public String no;
    public String seller;
    public String type;
    public long ts;
}
