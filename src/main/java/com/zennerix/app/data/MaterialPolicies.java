/*
 * Keeps a static table of material policies keyed by the category id and sub id joined as
 * "categoryId-subId", plus regex rules that decide whether a part registered on site may be
 * charged. The static initializer fills the tables in a fixed order: shared base policies through
 * put, two direct replacements, then override calls that derive each mode from the entry already
 * present, then part rules, excludes, subtype rules and no-parts subtypes. forCategory and apply
 * return the base policy, forService narrows it for no-parts subtypes, and partAllowed chains that
 * policy check with the name and spec patterns. productAllowed is a separate hard-coded filter of
 * product ids per subtype.
 */
package com.zennerix.app.data;

import com.zennerix.app.model.Category;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 服务材料口径：明确每个小类下客户应自备什么、现场可加什么、价格是否已含。
 */
public final class MaterialPolicies {

    /**
     * Policy per "categoryId-subId" key; put stores one instance under many keys, so several
     * subcategories can hold the very same object until override or a direct put replaces an
     * entry.
     */
    private static final Map<String, Category.MaterialPolicy> POLICIES = new HashMap<>();
    /**
     * Category-level part-name pattern, matched only against the trimmed part name; a key with no
     * entry here makes partAllowed reject every part for that subcategory, for example "1-2".
     */
    private static final Map<String, Pattern> PART_RULES = new HashMap<>();
    /**
     * Category-level exclusion pattern, matched against name plus spec, so a forbidden word in the
     * spec alone is enough to reject the part.
     */
    private static final Map<String, Pattern> PART_EXCLUDES = new HashMap<>();
    /**
     * Outer key is "categoryId-subId", inner key is the exact subtype string; the pattern is
     * applied only when the caller's trimmed subtype equals an inner key.
     */
    private static final Map<String, Map<String, Pattern>> SUBTYPE_RULES = new HashMap<>();
    /**
     * Same two-level layout as SUBTYPE_RULES, but a match rejects the part and the pattern runs on
     * name plus spec.
     */
    private static final Map<String, Map<String, Pattern>> SUBTYPE_EXCLUDES = new HashMap<>();
    /**
     * Subtypes that only involve inspection, measuring or debugging; forService turns any of them
     * into a no-parts policy whatever the base policy allows.
     */
    private static final Map<String, Set<String>> NO_PARTS_SUBTYPES = new HashMap<>();
    /**
     * Words for labour, fees, tools and consumables; partAllowed runs find() on name plus spec, so
     * the word anywhere inside the text rejects the part, e.g. "清洗剂套装" fails because it contains
     * "清洗剂".
     */
    private static final Pattern NON_PART_NAME = Pattern.compile(
            "(上门|人工|工时|服务费|服务项目|维修费|安装费|拆装费|检测|调试|调测|寻线|校准|打压|吹扫|抽空|保压|保养|疏通费|通管费"
                    + "|工具|耗材|施工|检修|清洗|清洁剂|清洗剂|除油剂|去油剂"
                    + "|胶带|螺丝|扎带|生料带|胶水|焊锡|砂纸|抹布|刷子|弹簧|软轴|疏通剂|皮搋|炮通|动平衡|加氟|补胎费)");

    static {
        // Each base policy gets allowsMaterialChoice first and allowsOnsiteParts second; only
        // choice sets the first flag, and choice, customer, onsite and goods set the second, so
        // only those four let partAllowed get past its first check.
        Category.MaterialPolicy choice = policy("choice", "更换件提供", "更换件可自备或代购",
                "更换配件可由你自备，也可由师傅代购；只有实际更换件另行确认支付，上门、人工、工具和常规辅材已含服务费。",
                true, true);
        Category.MaterialPolicy customer = policy("customer", "商品自备", "商品自备·工具辅材已含",
                "商品或主材由用户准备；安装工具和常规辅材已含服务费，现场新增的实体配件须确认后登记。",
                false, true);
        Category.MaterialPolicy included = policy("included", "材料工具已含", "材料工具已含服务费",
                "作业工具、常规耗材和材料已包含在服务费内，不另行收取。",
                false, false);
        Category.MaterialPolicy onsite = policy("onsite", "现场检测与更换件", "检测后确认是否需要更换件",
                "上门检测、人工、常规工具和辅材已含服务费；仅现场确认需要更换的实体配件，经用户同意后另行登记。",
                false, true);
        Category.MaterialPolicy none = policy("none", "不涉及材料", "不涉及材料费用",
                "该服务不涉及配件或材料费用。", false, false);
        Category.MaterialPolicy goods = policy("goods", "代购商品", "商品实报实销",
                "商品由师傅现场垫付购买，上传购买地点、金额和小票后由用户直接付给师傅/商家；平台不经手货款、不参与商品款结算。",
                false, true);

        // Later puts for the same key replace earlier ones, and every override below reads what
        // these calls stored, so these calls must run first.
        put(choice, "11-3");
        put(customer, "3-3", "7-1", "7-2", "7-3", "7-4", "7-99");
        put(included, "6-1", "6-2", "6-3", "6-4", "6-99", "8-1", "8-2", "8-3",
                "8-4", "8-5", "8-6", "8-99", "10-1", "11-2", "12-1", "12-2", "12-4", "12-6");
        // These three keys are replaced again by override further down; this entry only serves as
        // the previous policy those calls see.
        put(included, "11-4", "11-5", "12-5");
        // "4-1" here is replaced by the direct put below, so its onsite entry is used only until
        // then.
        put(onsite, "2-1", "2-2", "2-3", "2-4", "2-5", "2-6", "2-7", "2-99",
                "3-1", "3-2", "3-4", "3-99", "4-1", "4-2", "4-3", "4-4",
                "5-1", "5-2", "5-3", "5-4", "5-99", "10-2", "10-3", "10-4",
                "10-99", "12-3", "12-7");
        put(none, "1-1", "1-3", "1-4", "1-99", "1-100", "4-99", "7-5", "9-1",
                "9-2", "9-3", "9-4", "9-5", "9-99", "11-1", "11-99", "12-99");
        put(goods, "1-2");

        // Put directly with an explicit mode instead of through override, so the mode is not
        // derived from the onsite entry it replaces.
        POLICIES.put("4-1", policy("onsite", "复装密封件", "仅复装密封件可现场登记",
                "常规疏通工具与耗材已含服务费；仅拆装马桶后确需更换法兰圈、蜡封圈或密封圈时，经用户同意后另行登记。",
                false, true));
        // Changes "4-99" from the shared none instance to its own policy with the same flags but
        // its own texts.
        POLICIES.put("4-99", policy("none", "疏通工具耗材已含", "纯疏通不涉及配件加价",
                "常规疏通工具和耗材已含服务费；如现场发现管道破损需要换管，应先与用户确认改选水管漏水维修，不在疏通单内加收配件费。",
                false, false));

        // override chooses the mode from the flags: choice when material choice is allowed,
        // included when onsite parts are not, otherwise customer if the stored mode was customer,
        // else onsite; here the stored "2-3" mode is onsite, so it stays onsite.
        override("2-3", "冰箱更换件", "检测后确认冰箱更换件",
                "上门检测、清洗人工和常规工具耗材已含服务费；仅现场确认需要更换的密封条、温控件或控制板，经用户同意后另行登记。",
                false, true);
        override("2-6", "更换件/滤芯", "检测后确认电视配件与滤芯",
                "上门检测、拆装人工和常规工具辅材已含服务费；仅现场确认需要更换的电视板件、挂架或净水滤芯，经用户同意后另行登记。",
                false, true);
        // "3-3" was put as customer, so with both flags false-true the derived mode stays customer
        // rather than onsite; the same holds for "7-1" to "7-4" below.
        override("3-3", "灯具与更换件", "新装主材自备·维修件现场确认",
                "新装灯具、光源或驱动等主材由用户准备；故障维修中的实体更换件现场确认后登记，打孔、接线工具和常规辅材已含服务费。",
                false, true);
        override("5-1", "门窗五金", "检测后确认纱网与五金",
                "上门检测、拆装人工和常规工具辅材已含服务费；现场确认需更换的纱网、合页、滑轮等五金，经用户同意后另行登记。",
                false, true);
        override("5-2", "门窗密封材料", "检测后确认密封与五金",
                "上门检测、人工和常规打胶辅材已含服务费；现场确认需更换的密封条、胶条或门窗五金，经用户同意后另行登记。",
                false, true);
        override("5-3", "门锁配件", "检测后确认锁具配件",
                "开锁检测、拆装人工和常规工具辅材已含服务费；现场确认需更换的锁芯、锁体或把手，经用户同意后另行登记。",
                false, true);
        override("5-4", "锁具与钥匙", "检测后确认锁具与钥匙",
                "上门开锁、安装人工和常规工具辅材已含服务费；现场确认需更换或配制的锁芯、锁体、钥匙坯，经用户同意后另行登记。",
                false, true);
        // allowsOnsiteParts is false, so the derived mode is included and partAllowed rejects
        // every part for these keys regardless of PART_RULES.
        override("6-1", "防水材料已含", "防水施工材料已含服务费",
                "防水涂料、堵漏材料、施工工具和常规辅材应包含在订单报价内，不另行按配件收费。",
                false, false);
        override("6-2", "补漏材料已含", "屋顶阳台补漏材料已含",
                "补漏涂料、密封材料、施工工具和常规辅材应包含在订单报价内，不另行按配件收费。",
                false, false);
        override("6-3", "美缝修复材料已含", "美缝与空鼓修复材料已含",
                "美缝剂、瓷砖胶、注浆材料、施工工具和常规辅材应包含在订单报价内，不另行按配件收费。",
                false, false);
        override("6-4", "补漆材料已含", "墙面粉刷材料已含",
                "底漆、面漆、腻子、遮蔽材料和施工工具应包含在订单报价内，不另行按配件收费。",
                false, false);
        override("6-99", "防水材料已含", "防水施工材料已含服务费",
                "防水补漏所需材料、工具和常规辅材应包含在订单报价内，不另行按配件收费。",
                false, false);
        override("7-1", "家具商品自备", "家具商品自备·安装工具已含",
                "家具及随箱五金由你准备；安装工具和常规辅材已含服务费，缺少或损坏的实体件确认后再登记。",
                false, true);
        override("7-2", "洁具商品自备", "洁具商品自备·安装工具已含",
                "马桶、花洒、浴室柜等洁具由你准备；安装工具和常规辅材已含服务费，现场新增实体件确认后再登记。",
                false, true);
        override("7-3", "挂件与支架自备", "挂件支架自备·打孔工具已含",
                "晾衣架、挂画或支架等商品由你准备；打孔安装工具和常规辅材已含服务费，现场新增实体件确认后再登记。",
                false, true);
        override("7-4", "监控设备与线材自备", "监控设备线材自备·工具已含",
                "摄像头、录像机和布线材料由你准备；安装调试工具和常规辅材已含服务费，现场新增实体件确认后再登记。",
                false, true);
        override("10-2", "手机配件", "检测后确认屏幕电池等配件",
                "上门检测、拆装人工、贴膜耗材和常规工具已含服务费；现场确认需更换的屏幕、电池、尾插等实体件，经用户同意后另行登记。",
                false, true);
        override("10-3", "网络设备", "检测后确认网络设备",
                "上门检测、配置和人工已含服务费；现场确认需要新增或更换的路由器、Mesh 节点、网线等实体件，经用户同意后另行登记。",
                false, true);
        override("10-4", "监控网络配件", "检测后确认监控网络配件",
                "上门检测、配置和人工已含服务费；现场确认需要新增或更换的摄像头、交换机、网线等实体件，经用户同意后另行登记。",
                false, true);
        // allowsMaterialChoice is true, so the mode is choice whatever was stored before.
        override("11-3", "花盆与土壤", "花盆土壤可自备或代购",
                "花盆、营养土等园艺材料可自备或协商代购；修剪换盆工具和常规辅材已含服务费。",
                true, true);
        override("11-4", "草皮与种植材料已含", "草皮种植土已含服务费",
                "订单报价应包含草皮、种植土、施工工具和常规辅材，不另行按配件收费。",
                false, false);
        override("11-5", "花材布置材料已含", "花材与布置材料已含服务费",
                "订单报价应包含约定花材、包装和布置耗材，不另行按配件收费；临时增加花材须先确认总价。",
                false, false);
        override("12-3", "缝补保养材料", "检查后确认缝补材料",
                "上门检查、拆装缝补人工和常规工具已含服务费；现场确认需要的拉链、纽扣、皮具护理材料等实体件，经用户同意后另行登记。",
                false, true);
        override("12-5", "气球布置材料已含", "气球与布置材料已含服务费",
                "订单报价应包含约定气球、背景材料和布置耗材，不另行按配件收费；临时增加布置须先确认总价。",
                false, false);
        override("12-7", "轮胎与补胎配件", "检查后确认补胎配件",
                "上门检测、拆装人工和常规工具已含服务费；现场确认需要更换的内胎、外胎、补胎片等实体件，经用户同意后另行登记。",
                false, true);

        // The patterns are plain alternations checked with find(), so a longer name that contains
        // any listed word matches, e.g. "格力空调外机电容" for "2-1".
        PART_RULES.put("2-1", Pattern.compile("(空调|压缩机|冷凝器|蒸发器|风机|风扇|电机|电容|控制板|主板|温控|传感器|四通阀|膨胀阀|排水泵|接水盘|排水管|铜管|支架|遥控器)"));
        PART_RULES.put("2-2", Pattern.compile("(洗衣机|电机|电容|排水泵|进排水阀|进水电磁阀|排水阀|电脑板|主板|控制板|水位传感器|门锁|门封圈|皮带|减震|轴承|离合器|排水管|进水管)"));
        PART_RULES.put("2-3", Pattern.compile("(冰箱|压缩机|启动器|温控|传感器|主控板|主板|控制板|风扇|电机|门封|密封条|化霜加热管|照明灯|排水管|过滤器)"));
        PART_RULES.put("2-4", Pattern.compile("(热水器|加热管|加热棒|温控|点火器|点火针|感应针|水压开关|水流传感器|主板|控制板|镁棒|安全阀|泄压阀|混水阀|水气联动阀|热交换器|防电墙|循环水泵|膨胀水箱|比例阀|风压开关|同轴烟管|真空管|控制器|电加热棒|上下水管|密封硅胶圈|电磁阀|保温棉|伴热带|支架|花洒)"));
        PART_RULES.put("2-5", Pattern.compile("(油烟机|燃气灶|集成灶|电机|电容|风机|风轮|点火器|点火针|热电偶|熄火|脉冲|电磁阀|阀体|火盖|分火器|旋钮|面板|燃气管|燃气胶管|金属波纹管|燃气球阀|燃气报警切断阀|三通接头|减压阀|灶前阀|表后阀|主板|控制板|油网|油杯|灶具|消毒柜|LED灯板|灯管|臭氧发生器|止逆阀|烟道管|排烟管)"));
        PART_RULES.put("2-6", Pattern.compile("(电视|主板|电源板|逻辑板|背光|灯条|屏幕|排线|净水|滤芯|RO膜|反渗透膜|活性炭|水泵|增压泵|电磁阀|龙头|压力桶|高压开关|遥控器|挂架|喇叭|扬声器)"));
        PART_RULES.put("2-7", Pattern.compile("(小家电|电饭煲|压力锅|电饼铛|空气炸锅|挂烫机|除湿机|油汀|取暖器|空气净化|加湿器|投影|功放|扫地机|洗地机|饮水机|茶吧机|破壁机|料理机|脱毛仪|射频仪|注氧仪|小气泡|加热|发热|温控|传感器|开关|电容|电机|水泵|气泵|负压泵|刀组|密封圈|电源板|控制板|主板|磁控管|二极管|云母片|门玻璃|门铰链|定时器|水箱|烤盘|扇叶|齿轮|滤网|集尘袋|拖布|滚刷|边刷|电池|灯管|滤波片|晶体|射频头|制冷片|手柄|喷枪|吸头|溶液瓶|废液瓶|硅胶管路|过滤芯)"));
        PART_RULES.put("2-99", Pattern.compile("(洗碗机|饮水机|厨房电器|清洁电器|个护电器|新风|换气|全热交换芯|风管|风口|过滤网|止回阀|控制器|消音管|加热|温控|传感器|主板|控制板|电源板|电机|水泵|排水泵|进水阀|排水阀|密封圈|滤芯|风机|开关)"));
        PART_RULES.put("3-1", Pattern.compile("(龙头|角阀|阀门|软管|水管|PPR|PVC|接头|弯头|三通|活接|存水弯|淋浴|花洒|密封圈|垫片|检修口|管卡|保温棉)"));
        PART_RULES.put("3-2", Pattern.compile("(空气开关|漏保|漏电保护器|断路器|插座|开关|电线|电缆|线管|底盒|接线端子|端子箱|配电箱|弱电箱|网络|电视线|光纤|黄蜡管)"));
        PART_RULES.put("3-3", Pattern.compile("(灯具|吸顶灯|吊灯|灯泡|灯管|LED|灯板|灯条|灯带|筒灯|射灯|驱动器|驱动电源|镇流器|灯座|开关面板|浴霸|换气扇|PTC发热块|风暖电机|排风管|止逆阀|温控保护器)"));
        PART_RULES.put("3-4", Pattern.compile("(马桶|座便器|法兰|蜡封圈|进水阀|排水阀|水箱|盖板|按钮|冲水钮|按键|密封圈|密封垫|角阀|软管|智能马桶盖|连体马桶)"));
        PART_RULES.put("3-99", Pattern.compile("(龙头|角阀|阀门|软管|水管|PPR|PVC|接头|弯头|三通|活接|存水弯|淋浴|花洒|空气开关|漏保|漏电保护器|断路器|插座|开关|电线|电缆|线管|底盒|接线端子|配电箱|弱电箱|灯具|灯泡|灯管|LED|驱动器|驱动电源|镇流器|灯座|法兰|蜡封圈|进水阀|排水阀|水箱|盖板|密封圈|密封垫)"));
        // For "4-1" the positive list is limited to seal parts, matching the policy text that only
        // flange and seal rings may be registered.
        PART_RULES.put("4-1", Pattern.compile("(法兰|蜡封圈|密封圈|密封垫)"));
        PART_RULES.put("4-2", Pattern.compile("(地漏|防臭芯|地漏芯|存水弯|排水管|PVC|管件|接头|弯头|三通|密封圈|密封垫)"));
        PART_RULES.put("4-3", Pattern.compile("(洗菜盆|菜盆|水槽|下水器|存水弯|排水管|下水管|软管|接头|密封圈|密封垫)"));
        PART_RULES.put("4-4", Pattern.compile("(洗手盆|面盆|洗脸盆|下水器|存水弯|排水管|下水管|软管|角阀|接头|密封圈|密封垫)"));
        PART_RULES.put("5-1", Pattern.compile("(纱窗|纱网|合页|铰链|滑轮|滑轨|把手|窗锁|门窗锁|限位器)"));
        PART_RULES.put("5-2", Pattern.compile("(密封条|胶条|玻璃胶条|挡水条|门窗五金|合页|滑轮|把手)"));
        PART_RULES.put("5-3", Pattern.compile("(锁芯|锁体|门锁|指纹锁|密码锁|把手|锁舌|面板|电池|锁具|猫眼)"));
        PART_RULES.put("5-4", Pattern.compile("(锁芯|锁体|门锁|钥匙坯|门禁卡|遥控器|钥匙壳|把手|锁舌|车钥匙|智能|指纹锁|密码锁|电池|主控板|电机离合器|应急|门卡|钥匙扣|后面板)"));
        PART_RULES.put("5-99", Pattern.compile("(纱窗|纱网|合页|铰链|滑轮|滑轨|把手|窗锁|门锁|锁芯|锁体|锁舌|限位器|密封条|玻璃胶条|挡水条|玻璃|执手锁|轨道|拉手|磁条)"));
        PART_RULES.put("7-1", Pattern.compile("(铰链|合页|连接件|三合一|偏心轮|滑轨|抽屉轨|支撑|气压杆|床架|床脚|桌腿|把手|柜门|封边条|密封圈|转接件)"));
        PART_RULES.put("7-2", Pattern.compile("(法兰|密封圈|软管|角阀|进水阀|排水阀|花洒|喷头|淋浴管|马桶盖|浴室柜|五金|接头|毛巾架|置物架|地漏|升降杆|拉手|纸巾架|杯架|镜柜|浴缸|扶手|浴霸|换气扇|玻璃|合页|挡水条|磁条)"));
        PART_RULES.put("7-3", Pattern.compile("(支架|挂件|挂杆|转接件|固定件|限位器|窗帘|轨道|罗马杆|膨胀螺栓|晾衣架|手摇器|钢丝绳)"));
        PART_RULES.put("7-4", Pattern.compile("(摄像头|录像机|交换机|POE|电源适配器|支架|硬盘|网线|接头|水晶头|猫眼|门铃|显示屏|底座|存储卡)"));
        PART_RULES.put("7-99", Pattern.compile("(龙头|角阀|进水软管|排水软管|排水管|支架|挂件|挂杆|转接件|固定件|密封圈|密封垫|铰链|合页|连接件|限位器|立柱|扶手|弯头|栏杆|踏步板|踢脚线)"));
        PART_RULES.put("10-2", Pattern.compile("(屏幕|总成|电池|尾插|充电口|摄像头|后盖|听筒|扬声器|排线|主板|手机壳|钢化膜)"));
        PART_RULES.put("10-3", Pattern.compile("(路由器|Mesh|节点|网线|交换机|水晶头|光猫|AP面板|网卡)"));
        PART_RULES.put("10-4", Pattern.compile("(摄像头|录像机|交换机|POE|硬盘|网线|支架|电源适配器|对讲|门铃|分机|主机|电控锁|磁力锁|按钮|解码器|层间器|闭门器|门禁卡)"));
        PART_RULES.put("10-99", Pattern.compile("(打印机|硒鼓|墨盒|墨粉|搓纸轮|NAS|硬盘|平板|屏幕|电池|尾插|充电口|电源适配器|网卡|传感器|主板|控制板)"));
        PART_RULES.put("11-3", Pattern.compile("(花盆|营养土|土壤|花架|托盘|基质)"));
        PART_RULES.put("12-3", Pattern.compile("(拉链|纽扣|按扣|四合扣|针线|皮具护理油|皮革补伤膏|鞋底|鞋跟|缝线|补丁|魔术贴|松紧带)"));
        PART_RULES.put("12-7", Pattern.compile("(轮胎|真空胎|内外胎|内胎|外胎|补胎片|补胎胶片|补胎胶|气门嘴|气门芯)"));

        // Checked after the category rule has matched, so a name like "法兰接头" passes the "4-1" rule
        // on "法兰" but is rejected here on "接头".
        PART_EXCLUDES.put("4-1", Pattern.compile("(地漏|防臭芯|地漏芯|下水管|排水管|PVC|管件|接头|弯头|三通|疏通机|皮搋|弹簧|软轴)"));
        PART_EXCLUDES.put("4-2", Pattern.compile("(马桶|座便器|法兰|水箱|进水阀|排水阀|马桶盖)"));
        PART_EXCLUDES.put("5-1", Pattern.compile("(玻璃|执手锁|轨道|密封条)"));
        PART_EXCLUDES.put("5-2", Pattern.compile("(玻璃|纱窗|执手锁|轨道)"));
        PART_EXCLUDES.put("12-7", Pattern.compile("(电池|电瓶|充电器|控制器|电机|霍尔|转把|仪表|线束|DC转换器|报警器|刹车|碟刹|鼓刹|刹把|轴承|轮毂|动平衡)"));
        // A subtype rule narrows the category rule rather than replacing it: partAllowed requires
        // both to match the name, so a part must appear in both lists.
        subtypeRule("2-2", "波轮洗衣机", "(洗衣机|电机|电容|排水泵|进排水阀|进水电磁阀|排水阀|电脑板|主板|控制板|水位传感器|门锁|皮带|减震|轴承|离合器|排水管|进水管)");
        subtypeRule("2-2", "滚筒洗衣机", "(洗衣机|电机|电容|排水泵|进排水阀|进水电磁阀|排水阀|电脑板|主板|控制板|水位传感器|门锁|门封圈|皮带|减震|轴承|排水管|进水管)");
        subtypeRule("2-2", "洗烘一体机", "(洗衣机|电机|电容|排水泵|进排水阀|进水电磁阀|排水阀|电脑板|主板|控制板|水位传感器|门锁|门封圈|皮带|减震|轴承|排水管|进水管)");
        // For "2-4" with subtype "电热水器", a name "点火器" passes the category rule but fails this
        // subtype rule, so partAllowed returns false.
        subtypeRule("2-4", "电热水器", "(热水器|加热管|加热棒|温控|水压开关|水流传感器|主板|控制板|镁棒|安全阀|泄压阀|混水阀|防电墙|循环水泵|膨胀水箱|控制器|电加热棒|上下水管|密封硅胶圈|电磁阀|保温棉|伴热带|支架|花洒)");
        subtypeRule("2-4", "燃气热水器", "(热水器|温控|点火器|点火针|感应针|水压开关|水流传感器|主板|控制板|安全阀|泄压阀|混水阀|水气联动阀|热交换器|循环水泵|膨胀水箱|比例阀|风压开关|同轴烟管|控制器|密封硅胶圈|电磁阀|支架|花洒|燃气)");
        subtypeRule("2-4", "空气能热水器", "(热水器|加热管|加热棒|温控|水压开关|水流传感器|主板|控制板|安全阀|泄压阀|混水阀|循环水泵|膨胀水箱|控制器|上下水管|密封硅胶圈|电磁阀|保温棉|伴热带|支架|花洒)");
        subtypeRule("2-4", "太阳能热水器", "(太阳能|真空管|温度传感器|控制器|电加热棒|上下水管|密封硅胶圈|电磁阀|保温棉|伴热带|支架)");
        // Subtype excludes scan name plus spec, so for "电热水器" a spec mentioning "燃气" rejects a
        // part whose name passes both rules.
        subtypeExclude("2-4", "电热水器", "(点火器|点火针|感应针|水气联动阀|比例阀|风压开关|同轴烟管|燃气)");
        subtypeExclude("2-4", "空气能热水器", "(点火器|点火针|感应针|水气联动阀|比例阀|风压开关|同轴烟管|防电墙|燃气)");
        subtypeExclude("2-4", "太阳能热水器", "(点火器|点火针|感应针|水气联动阀|比例阀|风压开关|同轴烟管|防电墙|燃气)");
        subtypeRule("2-5", "油烟机", "(油烟机|电机|电容|风机|风轮|主板|控制板|油网|油杯|止逆阀|烟道管|排烟管|LED灯板|灯管)");
        subtypeRule("2-5", "燃气灶", "(燃气灶|点火器|点火针|热电偶|熄火|脉冲|电磁阀|阀体|火盖|分火器|旋钮|面板|燃气管|燃气胶管|金属波纹管|燃气球阀|燃气报警切断阀|三通接头|减压阀|灶前阀|表后阀)");
        subtypeRule("2-5", "集成灶", "(集成灶|点火器|点火针|热电偶|熄火|脉冲|电磁阀|阀体|火盖|分火器|旋钮|面板|燃气管|燃气胶管|金属波纹管|燃气球阀|主板|控制板|消毒柜|LED灯板|灯管|臭氧发生器|止逆阀|烟道管|排烟管)");
        subtypeRule("2-5", "烟灶组合", "(油烟机|燃气灶|集成灶|电机|电容|风机|风轮|点火器|点火针|热电偶|熄火|脉冲|电磁阀|阀体|火盖|分火器|旋钮|面板|燃气管|燃气胶管|金属波纹管|燃气球阀|燃气报警切断阀|三通接头|减压阀|灶前阀|表后阀|主板|控制板|油网|油杯|消毒柜|LED灯板|灯管|臭氧发生器|止逆阀|烟道管|排烟管)");
        subtypeExclude("2-5", "油烟机", "(点火器|点火针|热电偶|火盖|分火器|燃气)");
        subtypeExclude("2-5", "燃气灶", "(油烟机|风轮|油网|油杯|排烟管)");
        subtypeRule("2-6", "电视", "(电视|主板|电源板|逻辑板|背光|灯条|屏幕|排线|遥控器|挂架|喇叭|扬声器)");
        subtypeRule("2-6", "台式净水器", "(净水|滤芯|RO膜|反渗透膜|活性炭|水泵|增压泵|电磁阀|龙头|压力桶|高压开关)");
        subtypeRule("2-6", "厨下净水器", "(净水|滤芯|RO膜|反渗透膜|活性炭|水泵|增压泵|电磁阀|龙头|压力桶|高压开关)");
        subtypeRule("2-6", "管线机", "(管线机|净水|滤芯|活性炭|水泵|电磁阀|龙头|高压开关)");
        subtypeRule("2-6", "电视和净水器", "(电视|主板|电源板|逻辑板|背光|灯条|屏幕|排线|遥控器|挂架|喇叭|扬声器|净水|滤芯|RO膜|反渗透膜|活性炭|水泵|增压泵|电磁阀|龙头|压力桶|高压开关)");
        subtypeExclude("2-6", "电视", "(净水|滤芯|RO膜|反渗透膜|活性炭|压力桶)");
        subtypeExclude("2-6", "台式净水器", "(电视|挂架|喇叭|扬声器)");
        subtypeExclude("2-6", "厨下净水器", "(电视|挂架|喇叭|扬声器)");
        subtypeExclude("2-6", "管线机", "(电视|挂架|喇叭|扬声器|压力桶)");
        subtypeRule("2-7", "电饭煲", "(电饭煲|发热盘|温控器|温控开关|电源板|控制板|主板|密封圈|内胆|加热|传感器)");
        subtypeRule("2-7", "微波炉", "(微波炉|磁控管|高压电容|电容|高压二极管|二极管|云母片|门玻璃|门铰链|定时器|控制板|主板)");
        subtypeRule("2-7", "破壁机", "(破壁机|料理机|刀组|刀头|电机|搅拌杯|密封圈|控制板|主板|耦合器|上盖|碳刷)");
        subtypeRule("2-7", "扫地机器人", "(扫地机|洗地机|滚刷|边刷|滤网|集尘袋|拖布|水箱|电池|万向轮|盖板)");
        subtypeRule("2-7", "其他小家电", "(电源板|控制板|主板|电容|温控器|保险丝|开关|电源线|电机|水泵|密封圈|滤网)");
        subtypeRule("3-3", "吸顶灯/吊灯", "(灯板|灯条|光源|驱动电源|驱动器|镇流器|灯座)");
        subtypeRule("3-3", "筒灯/射灯", "(灯板|灯条|光源|驱动电源|驱动器|镇流器|灯座|筒灯|射灯)");
        subtypeRule("3-3", "灯带/线条灯", "(灯带|灯条|光源|驱动电源|驱动器|电源|接头)");
        subtypeRule("3-3", "浴霸/暖风机", "(浴霸灯泡|PTC发热块|风暖电机|浴霸开关|浴霸面板|换气扇电机|排风管|止逆阀|温控保护器)");
        subtypeRule("3-3", "壁灯/镜前灯", "(灯板|灯条|光源|驱动电源|驱动器|镇流器|灯座|壁灯|镜前灯)");
        subtypeRule("3-4", "普通虹吸式", "(进水阀|排水阀|法兰|蜡封圈|水箱|盖板|按钮|冲水钮|按键|密封圈|密封垫|角阀|软管)");
        subtypeRule("3-4", "智能一体式", "(智能|进水阀|排水阀|法兰|密封圈|密封垫|角阀|软管|控制板|主板|电源|电池|遥控器)");
        subtypeRule("3-4", "智能盖板", "(智能马桶盖|马桶盖|盖板|按钮|密封圈|密封垫|角阀|软管)");
        subtypeRule("3-4", "壁挂式", "(壁挂|进水阀|排水阀|法兰|密封圈|密封垫|按钮|冲水钮|面板|角阀|软管)");
        subtypeRule("3-4", "老式蹲便器", "(水箱|进水阀|排水阀|按钮|冲水钮|密封圈|密封垫|角阀|软管)");
        subtypeRule("3-4", "型号不确定", "(进水阀|排水阀|法兰|蜡封圈|水箱|盖板|按钮|冲水钮|按键|密封圈|密封垫|角阀|软管|智能马桶盖)");
        subtypeRule("4-3", "单槽洗菜盆", "(洗菜盆|菜盆|水槽|下水器|存水弯|排水管|下水管|软管|接头|密封圈|密封垫)");
        subtypeRule("4-3", "双槽洗菜盆", "(洗菜盆|菜盆|水槽|双槽|下水器|存水弯|排水管|下水管|软管|接头|密封圈|密封垫)");
        subtypeRule("4-3", "带垃圾处理器", "(洗菜盆|菜盆|水槽|垃圾处理器|下水器|存水弯|排水管|下水管|软管|接头|密封圈|密封垫)");
        subtypeRule("4-3", "型号不确定", "(洗菜盆|菜盆|水槽|下水器|存水弯|排水管|下水管|软管|接头|密封圈|密封垫)");
        // "双槽" is not in the category rule for "4-3", so this exclude can only take effect through
        // the spec text.
        subtypeExclude("4-3", "单槽洗菜盆", "(双槽)");
        subtypeExclude("4-3", "带垃圾处理器", "(双槽)");
        subtypeRule("5-1", "平开纱窗", "(纱窗|纱网|合页|铰链|把手|窗锁|限位器)");
        subtypeRule("5-1", "推拉纱窗", "(纱窗|纱网|滑轮|滑轨|把手|窗锁|限位器)");
        subtypeRule("5-1", "隐形纱窗", "(纱窗|纱网|滑轮|滑轨|把手|限位器)");
        subtypeRule("5-1", "金刚网纱窗", "(纱窗|纱网|合页|铰链|滑轮|窗锁|把手)");
        subtypeRule("5-1", "其他纱窗", "(纱窗|纱网|合页|铰链|滑轮|滑轨|把手|窗锁|限位器)");
        subtypeRule("5-2", "平开窗", "(密封条|胶条|玻璃胶条|挡水条|合页|铰链|把手)");
        subtypeRule("5-2", "推拉窗", "(密封条|胶条|玻璃胶条|挡水条|滑轮|滑轨|把手)");
        subtypeRule("5-2", "上悬窗", "(密封条|胶条|玻璃胶条|挡水条|合页|铰链|把手)");
        subtypeRule("5-2", "固定窗", "(密封条|胶条|玻璃胶条|挡水条)");
        subtypeRule("5-2", "其他窗型", "(密封条|胶条|玻璃胶条|挡水条|门窗五金|合页|滑轮|把手)");
        subtypeRule("5-3", "室内木门", "(锁芯|锁体|门锁|室内门锁|把手|锁舌|面板|电池|锁具)");
        subtypeRule("5-3", "防盗门", "(锁芯|锁体|门锁|指纹锁|密码锁|智能锁|把手|锁舌|面板|电池|锁具|指纹头|主控板|电机离合器)");
        subtypeRule("5-3", "玻璃门", "(门锁|锁体|锁芯|把手|面板|锁舌|按钮)");
        subtypeRule("5-3", "办公门", "(门锁|锁芯|锁体|室内门锁|把手|锁舌|面板|电池|锁具)");
        subtypeRule("5-3", "其他门型", "(锁芯|锁体|门锁|指纹锁|密码锁|把手|锁舌|面板|电池|锁具)");
        subtypeRule("5-4", "机械防盗门", "(锁芯|锁体|门锁|钥匙坯|把手|锁舌|锁具)");
        subtypeRule("5-4", "智能门锁", "(智能|指纹锁|密码锁|电池|锁体|主控板|电机离合器|应急|门卡|钥匙扣|后面板|锁舌)");
        subtypeRule("5-4", "室内门锁", "(锁芯|锁体|室内门锁|钥匙坯|把手|锁舌|锁具)");
        subtypeRule("5-4", "文件柜或保险柜", "(保险柜|文件柜|密码盘|电子密码锁|指纹锁芯|应急钥匙|电池盒)");
        subtypeRule("5-4", "其他锁具", "(锁芯|锁体|门锁|钥匙坯|门禁卡|遥控器|钥匙壳|把手|锁舌)");
        subtypeRule("7-99", "家具", "(铰链|合页|连接件|三合一|偏心轮|滑轨|抽屉轨|支撑|气压杆|床架|床脚|桌腿|把手|柜门|封边条|转接件)");
        subtypeRule("7-99", "家电", "(支架|挂件|固定件|密封圈|密封垫|软管|排水管|角阀|转接件)");
        subtypeRule("7-99", "五金挂件", "(支架|挂件|挂杆|转接件|固定件|限位器|窗帘|轨道|罗马杆|晾衣架|手摇器|钢丝绳|立柱|扶手|栏杆|踏步板)");
        subtypeRule("7-99", "其他安装", "(支架|挂件|挂杆|转接件|固定件|密封圈|密封垫|铰链|合页|连接件|限位器|立柱|扶手|弯头|栏杆|踏步板|踢脚线|耐力板|铝合金骨架|排水槽|遮阳篷布|手摇器)");
        subtypeRule("10-2", "手机", "(手机|屏幕|总成|电池|尾插|充电口|摄像头|后盖|听筒|扬声器|排线|主板|手机壳|钢化膜)");
        subtypeRule("10-2", "平板", "(平板|屏幕|总成|电池|尾插|充电口|摄像头|后盖|排线|主板)");
        subtypeRule("10-2", "智能手表", "(手表|表带|屏幕|电池|充电|后盖|传感器|主板)");
        subtypeRule("10-2", "其他设备", "(屏幕|电池|充电口|电源适配器|外壳|主板)");
        subtypeExclude("10-2", "手机", "(平板|手表|表带)");
        subtypeExclude("10-2", "平板", "(手机|手表|表带)");
        subtypeExclude("10-2", "智能手表", "(手机|平板)");
        subtypeRule("10-99", "打印机", "(打印机|复印机|硒鼓|墨盒|墨粉|搓纸轮|定影|打印头|进纸器|主板|电源板|打印线)");
        subtypeRule("10-99", "NAS存储", "(NAS|硬盘|网卡|电源|网线|交换机|内存|风扇|主板)");
        subtypeRule("10-99", "平板", "(平板|屏幕|总成|电池|尾插|充电口|摄像头|后盖|排线|主板)");
        subtypeRule("10-99", "智能设备", "(智能|网关|传感器|摄像头|网线|电源|主板)");
        subtypeRule("10-99", "其他数码", "(电源板|控制板|主板|网卡|硬盘|屏幕|电池|充电口|网线|适配器)");
        subtypeRule("12-3", "西装或衬衫", "(拉链|纽扣|按扣|四合扣|针线|缝线|补丁|魔术贴|松紧带)");
        subtypeRule("12-3", "裤装", "(拉链|纽扣|按扣|四合扣|针线|缝线|补丁|魔术贴|松紧带)");
        subtypeRule("12-3", "裙装", "(拉链|纽扣|按扣|四合扣|针线|缝线|补丁|魔术贴|松紧带)");
        subtypeRule("12-3", "鞋靴", "(鞋底|鞋跟|鞋带|缝线|补丁|皮革|护理|胶)");
        subtypeRule("12-3", "箱包皮具", "(拉链|纽扣|按扣|四合扣|针线|皮具护理油|皮革补伤膏|缝线|补丁|魔术贴)");
        subtypeExclude("12-3", "西装或衬衫", "(鞋底|鞋跟|鞋带|皮具|皮革护理)");
        subtypeExclude("12-3", "裤装", "(鞋底|鞋跟|鞋带|皮具|皮革护理)");
        subtypeExclude("12-3", "裙装", "(鞋底|鞋跟|鞋带|皮具|皮革护理)");
        subtypeExclude("12-3", "鞋靴", "(背包|箱包|皮具护理油|皮革补伤膏)");
        subtypeExclude("12-3", "箱包皮具", "(鞋底|鞋跟|鞋带)");
        subtypeRule("12-7", "电动车真空胎", "(真空胎|补胎片|补胎胶片|补胎胶|气门嘴|气门芯)");
        subtypeRule("12-7", "电动车内外胎", "(电动车|内外胎|内胎|外胎|补胎片|补胎胶片|补胎胶|气门嘴|气门芯)");
        subtypeRule("12-7", "自行车轮胎", "(自行车|内外胎|内胎|外胎|补胎片|补胎胶片|补胎胶|气门嘴|气门芯)");
        subtypeRule("12-7", "自行车", "(自行车|内外胎|内胎|外胎|补胎片|补胎胶片|补胎胶|气门嘴|气门芯)");
        subtypeRule("12-7", "摩托车真空胎", "(摩托车|真空胎|补胎片|补胎胶片|补胎胶|气门嘴|气门芯)");
        subtypeRule("12-7", "摩托车内外胎", "(摩托车|内外胎|内胎|外胎|补胎片|补胎胶片|补胎胶|气门嘴|气门芯)");
        subtypeRule("12-7", "其他车辆", "(补胎片|补胎胶片|补胎胶|气门嘴|气门芯)");
        // After this call forService for "4-1" with subtype "蹲便器" returns the no-parts policy, so
        // partAllowed fails at its first check.
        noParts("4-1", "蹲便器");
        noParts("7-4", "仅设备调试");
        noParts("7-99", "测量");
        noParts("10-3", "仅调试");
        noParts("10-4", "仅调试");
    }

    /**
     * Passes a null subtype, which the full overload treats as blank, so no subtype rule, subtype
     * exclude or no-parts subtype applies.
     */
    public static boolean partAllowed(int categoryId, int subId, String name, String spec) {
        return partAllowed(categoryId, subId, null, name, spec);
    }

    /**
     * 判断现场登记的配件是否允许：名称须命中小类配件规则，且不属于服务/辅材、排除项或子类型排除项。
     */
    public static boolean partAllowed(int categoryId, int subId, String subtype, String name, String spec) {
        // The policy check comes first, so a subcategory whose policy forbids onsite parts, or a
        // no-parts subtype, rejects before any pattern is run.
        if (!forService(categoryId, subId, subtype).allowsOnsiteParts) return false;
        // The category and subtype rules match only this trimmed name; the spec is added to the
        // text used for the fee word and exclusion checks.
        String partName = name == null ? "" : name.trim();
        String text = (partName + " " + (spec == null ? "" : spec)).trim();
        // Null name and null spec both collapse to an empty text, which is rejected here.
        if (text.isEmpty() || NON_PART_NAME.matcher(text).find()) return false;
        String key = categoryId + "-" + subId;
        Pattern rule = PART_RULES.get(key);
        // A missing rule and a non-matching rule both return false, so partAllowed allows parts
        // only where a category rule exists.
        if (rule == null || !rule.matcher(partName).find()) return false;
        Pattern exclude = PART_EXCLUDES.get(key);
        if (exclude != null && exclude.matcher(text).find()) return false;
        // Subtype lookups use the trimmed value; a subtype absent from both inner maps, including
        // blank, skips the two subtype checks and relies on the category rule and exclude.
        String type = subtype == null ? "" : subtype.trim();
        Map<String, Pattern> rules = SUBTYPE_RULES.get(key);
        Pattern typeRule = rules == null ? null : rules.get(type);
        // Only a registered subtype adds this extra requirement; e.g. "2-6" with subtype "电视" and
        // name "滤芯" passes the category rule but fails here.
        if (typeRule != null && !typeRule.matcher(partName).find()) return false;
        Map<String, Pattern> excludes = SUBTYPE_EXCLUDES.get(key);
        Pattern typeExclude = excludes == null ? null : excludes.get(type);
        // Reaching this line means every earlier check passed, so the result depends only on
        // whether a subtype exclude exists and matches.
        return typeExclude == null || !typeExclude.matcher(text).find();
    }

    private MaterialPolicies() {}

    /**
     * Fills only subs whose materialPolicy is still null, so values already set on the categories
     * are kept; null lists, categories and subs are skipped.
     */
    public static void apply(List<Category> categories) {
        if (categories == null) return;
        for (Category category : categories) {
            if (category == null || category.children == null) continue;
            for (Category.Sub sub : category.children) {
                if (sub == null || sub.materialPolicy != null) continue;
                // Stores the table entry itself, so subs that share a put key group receive the
                // same instance, while unknown keys get a new fallback each.
                sub.materialPolicy = forCategory(category.id, sub.id);
            }
        }
    }

    /**
     * Builds a new object on each call with the same texts and flags as the shared none policy, so
     * callers of an unknown key never receive a table entry.
     */
    private static Category.MaterialPolicy fallbackNone() {
        Category.MaterialPolicy policy = new Category.MaterialPolicy();
        policy.mode = "none";
        policy.label = "不涉及材料";
        policy.shortText = "不涉及材料费用";
        policy.hint = "该服务不涉及配件或材料费用。";
        policy.allowsMaterialChoice = false;
        policy.allowsOnsiteParts = false;
        return policy;
    }

    /**
     * Keys are built as "categoryId-subId", so (4, 1) looks up "4-1"; a key not in the table
     * returns the none fallback rather than null.
     */
    public static Category.MaterialPolicy forCategory(int categoryId, int subId) {
        Category.MaterialPolicy policy = POLICIES.get(categoryId + "-" + subId);
        return policy == null ? fallbackNone() : policy;
    }

    /**
     * The subtype can only narrow the result: a no-parts subtype yields a new none-mode policy
     * with both flags false, any other subtype returns the category policy unchanged.
     */
    public static Category.MaterialPolicy forService(int categoryId, int subId, String subtype) {
        Category.MaterialPolicy base = forCategory(categoryId, subId);
        if (!subtypeDisallowsParts(categoryId, subId, subtype)) return base;
        Category.MaterialPolicy policy = new Category.MaterialPolicy();
        policy.mode = "none";
        policy.label = "本项不含配件";
        policy.shortText = "检测、测量或调试不另收配件费";
        policy.hint = "该具体项目只进行检测、测量或调试，工具、耗材和人工已含服务费，不另行登记配件费用。";
        policy.allowsMaterialChoice = false;
        policy.allowsOnsiteParts = false;
        return policy;
    }

    /**
     * Creates the set for a key on first use; the subtype is stored as given, while
     * subtypeDisallowsParts trims the value it looks up.
     */
    private static void noParts(String categoryKey, String subtype) {
        Set<String> set = NO_PARTS_SUBTYPES.get(categoryKey);
        if (set == null) {
            set = new HashSet<>();
            NO_PARTS_SUBTYPES.put(categoryKey, set);
        }
        set.add(subtype);
    }

    /**
     * Must run after the put calls for its key, because a previous customer entry is what keeps
     * mode customer; with no previous entry and onsite parts allowed the mode becomes onsite.
     */
    private static void override(String key, String label, String shortText,
                                 String hint, boolean allowsMaterialChoice,
                                 boolean allowsOnsiteParts) {
        Category.MaterialPolicy previous = POLICIES.get(key);
        String mode = allowsMaterialChoice ? "choice"
                : !allowsOnsiteParts ? "included"
                : previous != null && "customer".equals(previous.mode)
                ? "customer" : "onsite";
        POLICIES.put(key, policy(mode, label, shortText, hint,
                allowsMaterialChoice, allowsOnsiteParts));
    }

    /**
     * Plain factory that copies its six arguments into a new MaterialPolicy; it sets no mode of
     * its own, so callers decide it.
     */
    private static Category.MaterialPolicy policy(String mode, String label,
                                                  String shortText,
                                                  String hint,
                                                  boolean allowsMaterialChoice,
                                                  boolean allowsOnsiteParts) {
        Category.MaterialPolicy policy = new Category.MaterialPolicy();
        policy.mode = mode;
        policy.label = label;
        policy.shortText = shortText;
        policy.hint = hint;
        policy.allowsMaterialChoice = allowsMaterialChoice;
        policy.allowsOnsiteParts = allowsOnsiteParts;
        return policy;
    }

    /**
     * Keys without a branch allow every product, and null subtype or product are compared as blank
     * strings after trimming.
     */
    public static boolean productAllowed(int categoryId, int subId, String subtype, String product) {
        String key = categoryId + "-" + subId;
        String type = subtype == null ? "" : subtype.trim();
        String prod = product == null ? "" : product.trim();
        // && binds tighter than ||, so "pd-ac" is allowed for any subtype while "pd-cac-acc" needs
        // subtype "中央空调".
        if ("2-1".equals(key)) return "pd-ac".equals(prod)
                || "pd-cac-acc".equals(prod) && "中央空调".equals(type);
        // Within "2-4" every product not named here is rejected; "pd-gas" is accepted only with
        // "燃气热水器".
        if ("2-4".equals(key)) {
            if ("pd-wh".equals(prod)) return "电热水器".equals(type)
                    || "空气能热水器".equals(type);
            if ("pd-boiler".equals(prod) || "pd-gas".equals(prod)) return "燃气热水器".equals(type);
            if ("pd-solar".equals(prod)) return "太阳能热水器".equals(type);
            return false;
        }
        // "烟灶组合" accepts each of the hood, stove and integrated-stove products; "pd-gas" counts as
        // a stove product here.
        if ("2-5".equals(key)) {
            if ("pd-hood".equals(prod)) return "油烟机".equals(type)
                    || "烟灶组合".equals(type);
            if ("pd-stove".equals(prod) || "pd-gas".equals(prod)) return "燃气灶".equals(type)
                    || "烟灶组合".equals(type);
            if ("pd-istove".equals(prod)) return "集成灶".equals(type)
                    || "烟灶组合".equals(type);
            return false;
        }
        if ("2-6".equals(key)) {
            if ("pd-tv".equals(prod)) return "电视".equals(type)
                    || "电视和净水器".equals(type);
            // Any subtype other than "电视" accepts "pd-wp", including blank and subtypes not listed
            // in the rules.
            if ("pd-wp".equals(prod)) return !"电视".equals(type);
            return false;
        }
        if ("2-7".equals(key)) {
            if ("pd-mw".equals(prod)) return "电饭煲".equals(type)
                    || "微波炉".equals(type) || "破壁机".equals(type);
            if ("pd-blender".equals(prod)) return "破壁机".equals(type);
            if ("pd-robot".equals(prod)) return "扫地机器人".equals(type);
            return false;
        }
        // Only the two named products depend on the subtype; every other product is allowed for
        // "3-1".
        if ("3-1".equals(key)) {
            if ("pd-kitchen".equals(prod)) return "厨房点位".equals(type);
            if ("pd-shower".equals(prod)) return "卫生间点位".equals(type);
            return true;
        }
        // Only these two products are blocked for "5-3"; the subtype plays no part.
        if ("5-3".equals(key)) return !("pd-safe".equals(prod)
                || "pd-peephole".equals(prod));
        // Products not named here are allowed for "5-4" whatever the subtype.
        if ("5-4".equals(key)) {
            if ("pd-safe".equals(prod)) return "文件柜或保险柜".equals(type);
            if ("pd-smartlock-acc".equals(prod)) return "智能门锁".equals(type);
            if ("pd-keydup".equals(prod)) return !"文件柜或保险柜".equals(type);
            return true;
        }
        if ("5-99".equals(key)) return !"pd-awning".equals(prod);
        // "测量" and "家电" reject every product, and any other subtype, including blank, accepts only
        // the awning or stair products.
        if ("7-99".equals(key)) {
            if ("测量".equals(type)) return false;
            if ("家具".equals(type)) return Arrays.asList("pd-furniture",
                    "pd-cabinet", "pd-safe", "pd-mattress").contains(prod);
            if ("家电".equals(type)) return false;
            if ("五金挂件".equals(type)) return Arrays.asList("pd-curtain",
                    "pd-furniture").contains(prod);
            return "pd-awning".equals(prod) || "pd-stair".equals(prod);
        }
        // Both conditions must hold, so "10-2" rejects every product once the subtype is not "手机".
        if ("10-2".equals(key)) return "pd-phone".equals(prod)
                && "手机".equals(type);
        // Subtypes not named here, blank included, reject every product for "10-99".
        if ("10-99".equals(key)) {
            if ("打印机".equals(type)) return "pd-printer".equals(prod);
            if ("NAS存储".equals(type) || "智能设备".equals(type))
                return "pd-netmod".equals(prod);
            return false;
        }
        // Motorcycle subtypes take only the motorcycle tire product, electric-bike and bicycle
        // subtypes only "pd-tire", and "其他车辆" accepts either.
        if ("12-7".equals(key)) {
            if ("其他车辆".equals(type)) return "pd-tire".equals(prod)
                    || "pd-moto-tire".equals(prod);
            if ("摩托车真空胎".equals(type) || "摩托车内外胎".equals(type))
                return "pd-moto-tire".equals(prod);
            if ("电动车真空胎".equals(type) || "电动车内外胎".equals(type)
                    || "自行车轮胎".equals(type) || "自行车".equals(type))
                return "pd-tire".equals(prod);
            return false;
        }
        return true;
    }

    /**
     * Assigns one shared instance to every key listed; a key that already has an entry is
     * overwritten.
     */
    private static void put(Category.MaterialPolicy policy, String... keys) {
        for (String key : keys) POLICIES.put(key, policy);
    }

    /**
     * Looks up the set by "categoryId-subId" and compares the trimmed subtype, so " 仅调试 " matches
     * the "仅调试" entry for "10-3"; a null subtype becomes blank.
     */
    public static boolean subtypeDisallowsParts(int categoryId, int subId, String subtype) {
        Set<String> set = NO_PARTS_SUBTYPES.get(categoryId + "-" + subId);
        return set != null && set.contains(subtype == null ? "" : subtype.trim());
    }

    /**
     * Compiles the pattern when it is registered; a second call for the same key and subtype
     * replaces the earlier pattern.
     */
    private static void subtypeExclude(String key, String subtype, String regex) {
        Map<String, Pattern> map = SUBTYPE_EXCLUDES.get(key);
        if (map == null) {
            map = new HashMap<>();
            SUBTYPE_EXCLUDES.put(key, map);
        }
        map.put(subtype, Pattern.compile(regex));
    }

    /**
     * Lazily creates the inner map for the key and compiles the regex at once, so an invalid
     * pattern would fail class initialization; repeated subtypes keep the last pattern.
     */
    private static void subtypeRule(String key, String subtype, String regex) {
        Map<String, Pattern> map = SUBTYPE_RULES.get(key);
        if (map == null) {
            map = new HashMap<>();
            SUBTYPE_RULES.put(key, map);
        }
        map.put(subtype, Pattern.compile(regex));
    }

}
