/*
 * Holds a user's profile with nested wallet and statistics objects. It has no behaviour, so
 * callers read and set the public fields directly.
 */
package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;

/** 用户资料（含钱包与统计）。*/
public class Profile implements Serializable {
    public String id;
    public String nick;
    public String realName;      // 实名（可空）
    public String role;
    public String avatarColor;
    public String avatarUrl;     // 自定义头像 URL
    public int credit;
    public boolean online;
    public boolean verified;
    public long verifyTime;
    public double lat, lng;      // 当前位置
    public String spot;          // 所在位置名
    public List<Integer> skillCats;  // 技能类目 ID 列表
    public boolean needPassword;   // 是否需要设置密码
    public boolean hasPassword;    // 是否已设密码
    /**
     * wallet and stats are references that stay null until set, so callers must check them before
     * reading a balance or a count; their numbers read 0 when unset.
     */
    public Wallet wallet;
    public Stats stats;

    public static class Wallet implements Serializable {
        public double balance;
        public double frozen;
    }

    public static class Stats implements Serializable {
        public int publish;
        public int accept;
        public int done;
        public int report;
        public int block;
    }
}
