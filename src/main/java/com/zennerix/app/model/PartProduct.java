/*
 * Describes a parts product, the parts it bundles and the second-level category ids it applies to;
 * matches runs a linear scan over those ids.
 */
package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;

/** 元件商品模型。 */
public class PartProduct implements Serializable {
    public String id;
    public String name;
    public List<String> cat2;    // 二级类目 ID 列表
    public List<Part> parts;

    public static class Part implements Serializable {
        public String id;
        public String name;
        public String spec;
        public double market;    // 市场价（元）
        public boolean consumable;
    }

    /** 判断此商品是否适用二级类目。 */
    public boolean matches(String cat2Id) {
        if (cat2Id == null || cat2 == null) return false;
        for (String c : cat2) {
            if (cat2Id.equals(c)) return true;
        }
        return false;
    }
}
