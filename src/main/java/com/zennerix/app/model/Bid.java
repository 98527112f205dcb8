/*
 * Plain serializable record of one worker's quote on an order: the quoted price and message, the
 * worker's nickname, credit and history, arrival estimate and timestamp.
 */
package com.zennerix.app.model;

import java.io.Serializable;

/** 订单下的报价 */
public class Bid implements Serializable {
    public String id;
    public String orderId;
    public String workerId;
    public String workerNick;
    public double price;
    public String message;
    public int credit;            // 工人信用分
    public Integer doneCount;     // 工人累计完成单数
    public Double ratingAvg;      // 工人平均评分
    public Integer arrivalMinutes;
    public String avatarColor;
    public long ts;
}
