/*
 * Screens free text against two keyword lists. A hit on a blocking word rejects the text, a hit on
 * a review word lets it pass but flags it for manual review, and no hit passes it cleanly.
 * Blocking words are checked first, so text containing both kinds is rejected.
 */
package com.zennerix.app.data;

import java.util.Arrays;
import java.util.List;

public class RiskFilter {

    public static class Result {
        public boolean pass;
        public boolean review;
        public String word;
        public String msg;
        public Result(boolean pass, boolean review, String word, String msg) {
            this.pass = pass; this.review = review; this.word = word; this.msg = msg;
        }
    }

    private static final List<String> BLOCK_WORDS = Arrays.asList(
        "毒品","海洛因","冰毒","大麻","摇头丸","麻古","k粉","迷药","迷魂药",
        "听话水","笑气","制毒","贩毒","吸毒","枪支","枪械","买枪","卖枪",
        "仿真枪","气枪","弹药","子弹","管制刀具","匕首","砍刀","弩",
        "电击器","钢珠枪","炸药","雷管","火药","黑火药","炸弹","汽油弹",
        "引爆","硝酸铵","刷单","洗钱","跑分","走账","代收款",
        "伪造证件","假证","假发票","钓鱼链接","养卡","套现","租借银行卡",
        "买卖微信号","赌博","赌球","博彩","六合彩","时时彩","百家乐",
        "外围投注","私彩","色情","约炮","嫖娼","卖淫","招嫖","裸聊","包养",
        "福利姬","有偿陪侍","黑客","黑进","入侵","破解","木马","病毒",
        "外挂","盗号","撞库","短信轰炸","呼死你","代考","替考","代孕",
        "器官买卖","走私","偷税","逃税","高利贷","裸贷","非法集资",
        "传销","邪教","跟踪","偷拍","窃听","人肉搜索","出售公民信息",
        "恐怖袭击","极端组织","颠覆国家","分裂国家","圣战"
    );

    private static final List<String> REVIEW_WORDS = Arrays.asList(
        "代写","开锁","私人侦探","调查他人","信用卡","征信",
        "贷款","催收"
    );

    /**
     * Null or blank text fails without a matched word. Each list is scanned in order, and the
     * first substring match is reported in word and msg.
     */
    public static Result check(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new Result(false, false, null, "内容不能为空");
        }
        String n = normalize(text);
        for (String w : BLOCK_WORDS) {
            if (n.contains(w)) {
                return new Result(false, false, w, "检测到「" + w + "」涉及违规内容，平台禁止发布违法违规需求，已自动拦截。");
            }
        }
        for (String w : REVIEW_WORDS) {
            if (n.contains(w)) {
                return new Result(true, true, w, "检测到「" + w + "」涉及敏感领域，将进入人工审核后再上架。");
            }
        }
        return new Result(true, false, null, null);
    }

    /**
     * Lowercases the text, then drops everything except CJK ideographs in U+4E00–U+9FA5, a–z and
     * 0–9. Spaces or punctuation inserted between characters therefore don't prevent a match: "K
     * 粉" becomes "k粉".
     */
    private static String normalize(String s) {
        return s == null ? "" : s.toLowerCase().replaceAll("[\\s　]+", "").replaceAll("[^\\u4e00-\\u9fa5a-z0-9]", "");
    }
}
