/*
 * Holds a fixed lookup of common replacement parts with display price ranges for each service
 * subcategory, keyed by the string serviceId-catId. The static block fills the map once at class
 * load through put, which is its only writer, so the map and every list in it are read-only
 * afterwards. forCategory resolves a pair of ids to its list, and formatLines renders that list as
 * bulleted text for display; categories with no entry yield an empty list and an empty string.
 */
package com.zennerix.app.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 细类「常见物料」参考价表。键为 "serviceId-catId"，无对应细类时为空列表。
 */
public final class MaterialRef {

    /**
     * Private constructor: the class offers only static lookups and is never instantiated.
     */
    private MaterialRef() {}

    /** 一条物料：名称 + 参考价范围。 */
    public static class Entry {
        public final String name;
        /**
         * A display string such as "¥300-900" or "¥3-12/米", not a parsed number, so it can carry
         * units.
         */
        public final String range;

        public Entry(String name, String range) {
            this.name = name;
            this.range = range;
        }
    }

    /**
     * Short alias for the Entry constructor that keeps the table rows below compact.
     */
    private static Entry e(String name, String range) {
        return new Entry(name, range);
    }

    /** "serviceId-catId" → 常见物料。 */
    private static final Map<String, List<Entry>> BY_SERVICE = new HashMap<>();

    static {
        // Keys are serviceId-catId, so "2-1" is read by forCategory(2, 1); lists vary in length,
        // from four entries for "7-3" to six for most others.
        put("2-1",
                e("压缩机", "¥300-900"), e("风机电机", "¥120-400"), e("电容", "¥15-40"),
                e("控制板", "¥180-650"), e("温度传感器", "¥30-90"), e("排水泵", "¥60-180"));
        put("2-2",
                e("电机", "¥120-350"), e("电容", "¥15-40"), e("进水阀", "¥30-90"),
                e("排水泵", "¥50-160"), e("水位传感器", "¥35-100"), e("门锁", "¥40-120"));
        put("2-3",
                e("压缩机", "¥400-1000"), e("门封条", "¥50-160"), e("温控传感器", "¥30-90"),
                e("主控板", "¥180-600"), e("风扇电机", "¥80-220"), e("排水管", "¥20-60"));
        put("2-4",
                e("加热管", "¥60-220"), e("温控器", "¥30-100"), e("点火器", "¥50-150"),
                e("水流传感器", "¥50-160"), e("安全阀", "¥30-90"), e("镁棒", "¥40-120"));
        put("2-5",
                e("电机", "¥120-360"), e("电容", "¥15-40"), e("点火针", "¥20-60"),
                e("电磁阀", "¥60-180"), e("控制板", "¥160-520"), e("油网", "¥30-100"));
        put("2-6",
                e("电视主板", "¥180-600"), e("电源板", "¥100-350"), e("背光灯条", "¥70-260"),
                e("净水滤芯", "¥30-150"), e("RO膜", "¥100-300"), e("增压泵", "¥80-220"));
        put("2-7",
                e("加热盘", "¥30-100"), e("温控器", "¥20-70"), e("电源板", "¥60-220"),
                e("控制板", "¥80-260"), e("电机", "¥60-220"), e("密封圈", "¥10-35"));
        put("3-1",
                e("水龙头", "¥40-180"), e("角阀", "¥12-40"), e("进水软管", "¥8-30"),
                e("PPR管件", "¥2-12"), e("PVC管件", "¥3-20"), e("密封圈", "¥3-15"));
        put("3-2",
                e("空气开关", "¥15-70"), e("漏电保护器", "¥40-150"), e("开关面板", "¥10-60"),
                e("插座面板", "¥10-60"), e("电线", "¥3-12/米"), e("配电箱", "¥60-220"));
        put("3-3",
                e("LED吸顶灯", "¥40-260"), e("LED灯条", "¥15-80"), e("驱动电源", "¥15-70"),
                e("灯座", "¥5-25"), e("筒灯/射灯", "¥12-60"), e("灯管", "¥8-35"));
        put("3-4",
                e("进水阀", "¥20-60"), e("排水阀", "¥25-80"), e("法兰圈", "¥12-40"),
                e("马桶盖板", "¥40-180"), e("水箱按钮", "¥10-35"), e("角阀", "¥12-40"));
        put("5-1",
                e("纱网", "¥20-80"), e("合页", "¥8-35"), e("滑轮", "¥10-45"),
                e("门窗把手", "¥15-70"), e("窗锁", "¥15-60"), e("限位器", "¥10-40"));
        put("5-2",
                e("密封条", "¥4-20"), e("玻璃胶条", "¥5-25"), e("挡水条", "¥15-60"),
                e("合页", "¥8-35"), e("滑轮", "¥10-45"), e("门窗把手", "¥15-70"));
        put("5-3",
                e("锁芯", "¥35-150"), e("锁体", "¥50-180"), e("门锁把手", "¥30-120"),
                e("锁舌", "¥20-80"), e("智能锁电池", "¥15-60"), e("智能锁面板", "¥100-400"));
        put("5-4",
                e("锁芯", "¥35-150"), e("锁体", "¥50-180"), e("门锁", "¥60-260"),
                e("钥匙坯", "¥5-20"), e("门禁卡", "¥8-30"), e("遥控钥匙壳", "¥20-60"));
        put("7-1",
                e("铰链", "¥5-25"), e("滑轨", "¥15-60"), e("连接件", "¥5-20"),
                e("气压杆", "¥30-100"), e("床架连接件", "¥10-40"), e("抽屉把手", "¥8-35"));
        put("7-2",
                e("法兰圈", "¥12-40"), e("进水软管", "¥8-30"), e("角阀", "¥12-40"),
                e("花洒喷头", "¥25-120"), e("马桶盖", "¥40-180"), e("浴室柜五金", "¥10-50"));
        put("7-3",
                e("安装支架", "¥20-120"), e("挂件固定件", "¥8-35"), e("挂杆", "¥20-100"),
                e("转接件", "¥10-45"));
        put("7-4",
                e("摄像头", "¥100-400"), e("录像机", "¥180-600"), e("交换机", "¥80-320"),
                e("POE电源", "¥30-120"), e("硬盘", "¥180-600"), e("水晶头", "¥2-8"));
        put("10-2",
                e("手机屏幕总成", "¥150-800"), e("手机电池", "¥50-220"),
                e("尾插/充电口", "¥30-120"), e("后置摄像头", "¥60-260"),
                e("听筒/扬声器", "¥25-100"), e("后盖", "¥40-180"));
        put("10-3",
                e("路由器", "¥80-500"), e("Mesh节点", "¥150-600"),
                e("交换机", "¥80-320"), e("网卡", "¥40-150"),
                e("AP面板", "¥100-350"), e("网线", "¥2-8/米"));
        put("10-4",
                e("摄像头", "¥100-400"), e("录像机", "¥180-600"),
                e("交换机", "¥80-320"), e("监控硬盘", "¥180-600"),
                e("POE电源", "¥30-120"), e("支架", "¥10-50"));
        put("11-3",
                e("花盆", "¥10-80"), e("营养土", "¥10-40"),
                e("花架", "¥20-100"), e("托盘", "¥5-25"),
                e("种植基质", "¥10-50"));
        put("12-3",
                e("拉链", "¥8-30"), e("纽扣", "¥5-20"), e("按扣", "¥5-20"),
                e("魔术贴", "¥5-20"), e("松紧带", "¥3-15"),
                e("鞋底/鞋跟", "¥20-100"));
        put("12-7",
                e("电动车真空胎", "¥50-100"), e("电动车内外胎", "¥35-90"),
                e("自行车外胎", "¥30-80"), e("自行车内胎", "¥15-45"),
                e("补胎片", "¥3-12"), e("气门嘴", "¥3-12"));
    }

    /**
     * Copies the varargs into a new list and wraps it unmodifiable, so callers of forCategory
     * cannot alter the table; a repeated key would replace the earlier list.
     */
    private static void put(String key, Entry... v) {
        BY_SERVICE.put(key, Collections.unmodifiableList(new ArrayList<>(Arrays.asList(v))));
    }

    /** 取某细类的常见物料（无则空列表）。 */
    public static List<Entry> forCategory(int serviceId, int catId) {
        // Builds the same key format as the table, e.g. serviceId 10 and catId 2 give "10-2"; keys
        // that were never put, such as "1-1", return the shared immutable empty list instead of
        // null.
        List<Entry> l = BY_SERVICE.get(serviceId + "-" + catId);
        return l == null ? Collections.emptyList() : l;
    }

    /** 格式化为多行参考文案，如 "· 压缩机 ¥300-900"。 */
    public static String formatLines(int serviceId, int catId) {
        StringBuilder sb = new StringBuilder();
        // Each entry becomes one line ending in a newline, and the final trim removes the last
        // newline, so an unknown category yields an empty string. For "2-3" the text starts "· 压缩机
        // ¥400-1000\n· 门封条 ¥50-160".
        for (Entry e : forCategory(serviceId, catId)) {
            sb.append("· ").append(e.name).append(" ").append(e.range).append("\n");
        }
        return sb.toString().trim();
    }
}
