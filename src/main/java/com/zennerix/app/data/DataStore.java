/*
 * Builds the built-in fallback category tree that Categories.get() uses when neither memory nor
 * Prefs holds a list. Each call creates twelve new Category objects with major ids 1 to 12, an
 * emoji icon and a fixed sub list, then runs MaterialPolicies.apply over them before returning.
 * Sub ids restart at 1 inside every major, and each list ends with a catch-all id 99, so a sub is
 * identified only by its pair of major and sub id.
 */
package com.zennerix.app.data;

import com.zennerix.app.model.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 内置默认分类数据；本地无缓存时作为兜底。
 */
public class DataStore {

    /**
     * Returns a new mutable ArrayList on each call, so callers may edit the Category objects
     * without affecting later calls. The children lists come from Arrays.asList and are
     * fixed-size: set works, but add or remove throws UnsupportedOperationException.
     */
    public static List<Category> defaults() {
        // Insertion order is the iteration order callers see; majorName and sub return the first
        // id match while scanning it.
        List<Category> cats = new ArrayList<>();

        // ─── 同城跑腿 ─────────────────────────
        List<Category.Sub> runSubs = Arrays.asList(
                new Category.Sub(1, "同城急送"),
                new Category.Sub(2, "代买代购"),
                new Category.Sub(3, "代取快递干洗"),
                new Category.Sub(4, "代排队交资料"),
                new Category.Sub(99, "其它跑腿")
        );
        // Major 1 has five subs, ids 1 to 4 and 99, so sub(1, 5) finds nothing and returns null.
        cats.add(new Category(1, "同城跑腿", "🏃", runSubs));

        // ─── 家电服务 ─────────────────
        List<Category.Sub> repairSubs = Arrays.asList(
                new Category.Sub(1, "空调维修清洗"),
                new Category.Sub(2, "洗衣机维修清洗"),
                new Category.Sub(3, "冰箱维修清洗"),
                new Category.Sub(4, "热水器维修清洗"),
                new Category.Sub(5, "油烟机灶具维修"),
                new Category.Sub(6, "电视净水器维修"),
                new Category.Sub(7, "小家电检修"),
                new Category.Sub(99, "其它家电")
        );
        // Major 2 has eight subs, ids 1 to 7 and 99. Its sub 1 and major 1's sub 1 are different
        // entries, which is why lookups match the major id first.
        cats.add(new Category(2, "家电服务", "🔧", repairSubs));

        // ─── 水电维修 ─────────────────
        List<Category.Sub> plumbSubs = Arrays.asList(
                new Category.Sub(1, "水管漏水维修"),
                new Category.Sub(2, "电路跳闸检修"),
                new Category.Sub(3, "灯具安装维修"),
                new Category.Sub(4, "马桶维修"),
                new Category.Sub(99, "其它水电")
        );
        // Major 3 has subs 1 to 4 plus 99.
        cats.add(new Category(3, "水电维修", "⚡", plumbSubs));

        // ─── 管道疏通 ─────────────────
        List<Category.Sub> drainSubs = Arrays.asList(
                new Category.Sub(1, "马桶疏通"),
                new Category.Sub(2, "地漏疏通"),
                new Category.Sub(3, "洗菜盆疏通"),
                new Category.Sub(4, "洗手盆疏通"),
                new Category.Sub(99, "其它疏通")
        );
        // Major 4 has the same shape as major 3: four numbered subs and 99.
        cats.add(new Category(4, "管道疏通", "🚿", drainSubs));

        // ─── 门窗锁具 ─────────────────
        List<Category.Sub> doorSubs = Arrays.asList(
                new Category.Sub(1, "纱窗合页维修"),
                new Category.Sub(2, "窗户密封维修"),
                new Category.Sub(3, "门锁维修更换"),
                new Category.Sub(4, "开锁换锁配钥匙"),
                new Category.Sub(99, "其它门窗")
        );
        // Major 5 has subs 1 to 4 and 99.
        cats.add(new Category(5, "门窗锁具", "🚪", doorSubs));

        // ─── 防水补漏 ─────────────────
        List<Category.Sub> leakSubs = Arrays.asList(
                new Category.Sub(1, "卫生间防水补漏"),
                new Category.Sub(2, "阳台屋顶补漏"),
                new Category.Sub(3, "瓷砖美缝空鼓"),
                new Category.Sub(4, "墙面局部补漆"),
                new Category.Sub(99, "其它防水")
        );
        // Major 6 has subs 1 to 4 and 99.
        cats.add(new Category(6, "防水补漏", "💧", leakSubs));

        // ─── 安装测量 ─────────────────
        List<Category.Sub> installSubs = Arrays.asList(
                new Category.Sub(1, "家具组装"),
                new Category.Sub(2, "卫浴安装"),
                new Category.Sub(3, "晾衣架挂画打孔"),
                new Category.Sub(4, "监控安装"),
                new Category.Sub(5, "上门量尺"),
                new Category.Sub(99, "其它安装")
        );
        // Major 7 has six subs, 1 to 5 and 99; the ids between 5 and 99 are unused, so sub(7, 6)
        // returns null.
        cats.add(new Category(7, "安装测量", "📐", installSubs));

        // ─── 家政保洁 ─────────────────
        List<Category.Sub> cleanSubs = Arrays.asList(
                new Category.Sub(1, "日常保洁"),
                new Category.Sub(2, "开荒保洁"),
                new Category.Sub(3, "擦玻璃"),
                new Category.Sub(4, "沙发床垫清洗"),
                new Category.Sub(5, "窗帘拆装清洗"),
                new Category.Sub(6, "收纳整理"),
                new Category.Sub(99, "其它保洁")
        );
        // Major 8 has seven subs, 1 to 6 and 99.
        cats.add(new Category(8, "家政保洁", "🧹", cleanSubs));

        // ─── 搬运回收 ─────────────────
        List<Category.Sub> moveSubs = Arrays.asList(
                new Category.Sub(1, "小件搬运重物上楼"),
                new Category.Sub(2, "短途搬家"),
                new Category.Sub(3, "旧家电回收"),
                new Category.Sub(4, "杂物建筑垃圾清运"),
                new Category.Sub(5, "家电家具估价"),
                new Category.Sub(99, "其它搬运")
        );
        // Major 9 has subs 1 to 5 and 99.
        cats.add(new Category(9, "搬运回收", "📦", moveSubs));

        // ─── 数码网络 ─────────────────
        List<Category.Sub> digitalSubs = Arrays.asList(
                new Category.Sub(1, "电脑清灰装系统"),
                new Category.Sub(2, "手机贴膜换配件"),
                new Category.Sub(3, "WiFi路由器调试"),
                new Category.Sub(4, "监控网络调试"),
                new Category.Sub(99, "其它数码")
        );
        // Major 10 has subs 1 to 4 and 99.
        cats.add(new Category(10, "数码网络", "💻", digitalSubs));

        // ─── 宠物绿植 ─────────────────
        List<Category.Sub> petSubs = Arrays.asList(
                new Category.Sub(1, "上门喂猫遛狗"),
                new Category.Sub(2, "宠物洗护剪毛"),
                new Category.Sub(3, "绿植修剪换盆"),
                new Category.Sub(4, "小院除草铺草皮"),
                new Category.Sub(5, "鲜花插花布置"),
                new Category.Sub(99, "其它宠物绿植")
        );
        // Major 11 has subs 1 to 5 and 99.
        cats.add(new Category(11, "宠物绿植", "🐕", petSubs));

        // ─── 便民服务 ─────────────────
        List<Category.Sub> convenienceSubs = Arrays.asList(
                new Category.Sub(1, "消杀除虫"),
                new Category.Sub(2, "上门洗车搭电救援"),
                new Category.Sub(3, "衣物缝补皮具保养"),
                new Category.Sub(4, "上门美甲采耳修脚"),
                new Category.Sub(5, "临时帮工气球布置"),
                new Category.Sub(6, "帐篷拱门音响租赁"),
                new Category.Sub(7, "自行车电动车补胎"),
                new Category.Sub(99, "其它便民")
        );
        // Major 12 has the longest list, eight subs (1 to 7 and 99), which brings the total to
        // twelve majors.
        cats.add(new Category(12, "便民服务", "🛠", convenienceSubs));

        // Every entry has a non-empty name and icon, so Categories.sanitize keeps all twelve and
        // never substitutes its default icon. It also runs MaterialPolicies.apply again on this
        // list.
        MaterialPolicies.apply(cats);
        return cats;
    }
}
