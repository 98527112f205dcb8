/*
 * Holds the real-name verification state: whether the user is verified, whether a new submission
 * is allowed, what a submission must include, the latest submission and earlier ones. It only
 * carries data, and every nested type is a plain field holder with no logic.
 */
package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;

/** 实名认证整体状态。*/
public class VerifyState implements Serializable {
    public boolean verified;
    public long verifyTime;
    public String realName;
    public boolean canSubmit;
    public Req requirements;
    /**
     * Besides latest, requirements and the history list are references that may also be null, so
     * readers check each before use.
     */
    public Latest latest;             // 最近一次提交（可空）
    public List<History> history;
    public String blockReason;        // 阻断提示（可空）

    /**
     * Flags for which images a submission needs, plus minAge and the liveness actions; unset
     * primitives read false or 0.
     */
    public static class Req implements Serializable {
        public boolean needFace;
        public boolean needIdFront;
        public boolean needIdBack;
        public int minAge;
        public List<String> livenessActions;
        public boolean sandboxAvailable;
    }

    public static class Latest implements Serializable {
        public String id;
        public String status;
        public String statusText;
        public String realName;
        public String idNoMasked;     // 已脱敏
        public String gender;
        public int age;
        public String birth;
        public Files files;
        public Liveness liveness;
        public String device;
        public long ts;
        public String reviewer;
        public long reviewedAt;
        public String remark;
    }

    /**
     * Each flag only records whether that file was provided, not its content.
     */
    public static class Files implements Serializable {
        public boolean face;
        public boolean idFront;
        public boolean idBack;
    }

    /**
     * passed is its own flag, so nothing here derives the outcome from score or frames.
     */
    public static class Liveness implements Serializable {
        public boolean passed;
        public int score;
        public int frames;
        public String action;
        public String actionText;
    }

    public static class History implements Serializable {
        public String id;
        public String status;
        public String statusText;
        public long ts;
        public String remark;
    }
}
