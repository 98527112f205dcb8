/*
 * Describes the service category dictionary: each top-level category carries an id, name, icon key
 * and a list of Sub entries, and each Sub holds its ordering rules such as subtypes, pricing mode,
 * required inputs and an optional MaterialPolicy. Fields are public and set either through the
 * constructors or, given the Gson annotation, by JSON mapping through the no-argument
 * constructors. Static helpers turn a top-level id into a drawable resource id, falling back to
 * the others icon for unknown ids.
 */
package com.zennerix.app.model;

import com.zennerix.app.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 业态字典：一级业态及其下的细类（children）。
 */
public class Category implements Serializable {
    /** 房屋面积分档标签。 */
    public static final String[] HOUSE_AREA_TIERS = {
            "50㎡以内", "51-80㎡", "81-120㎡", "121-200㎡", "200㎡以上"};

    /** 细类的物料策略。 */
    public static class MaterialPolicy implements Serializable {
        public String label;
        public String hint;
        /** 短标签。 */
        @SerializedName("short")
        public String shortText;
        public String mode;
        /** 是否允许选择物料。 */
        public boolean allowsMaterialChoice;
        /** 是否允许上门时按需配件。 */
        public boolean allowsOnsiteParts;
    }

    public static class Sub implements Serializable {
        public int id;
        public String name;
        /** 下单示例文案。 */
        public String example;
        public List<String> subtypes;
        public String subtypeLabel;
        /** 为 null 时视为必填。 */
        public Boolean subtypeRequired;
        /** subtype → 示例文案。 */
        public Map<String, String> subtypeExamples;
        public String neutralSubtypeExample;
        public String proofMode;
        public boolean systemPriced;
        public boolean requiresHouseArea;
        public boolean requiresWeight;
        public boolean requiresDualAddress;
        /**
         * May be null; the two helper methods below then report false rather than throwing.
         */
        public MaterialPolicy materialPolicy;
        /** 无物料策略时为 false。 */
        public boolean allowsMaterialChoice() { return materialPolicy != null && materialPolicy.allowsMaterialChoice; }
        /** 无物料策略时为 false。 */
        public boolean allowsOnsiteParts() { return materialPolicy != null && materialPolicy.allowsOnsiteParts; }
        public String defaultPricingMode;
        /** 非 "bidding" 一律按 "fixed" 处理。 */
        public String defaultPricingMode() { return "bidding".equals(defaultPricingMode) ? "bidding" : "fixed"; }
        /**
         * Null counts as required: subtypeRequired null or true gives true, and only an explicit
         * false gives false.
         */
        public boolean subtypeIsRequired() { return subtypeRequired == null || subtypeRequired; }
        public Sub(int i, String n) { id = i; name = n; }
        public Sub() {}
    }
    public int id;
    public String name;
    public String icon;
    public List<Sub> children;

    /**
     * Keeps the given children list reference as is, so later changes to that list show through
     * here.
     */
    public Category(int i, String n, String ic, List<Sub> ch) {
        id = i;
        name = n;
        icon = ic;
        children = ch;
    }

    /**
     * Leaves every field at its default, so children stays null until filled in.
     */
    public Category() {}

    /** 一级业态渐变图标。 */
    public static int iconLinear(int id) {
        // Ids 1 to 12 each have their own gradient icon; any other id, including 0 or negative
        // values, returns the others icon.
        switch (id) {
            case 1:  return R.drawable.ic_cat_moving_linear;
            case 2:  return R.drawable.ic_cat_cleaning_linear;
            case 3:  return R.drawable.ic_cat_maternity_linear;
            case 4:  return R.drawable.ic_cat_plumbing_l_linear;
            case 5:  return R.drawable.ic_cat_openwell_linear;
            case 6:  return R.drawable.ic_cat_dye_linear;
            case 7:  return R.drawable.ic_cat_key_linear;
            case 8:  return R.drawable.ic_cat_assemble_linear;
            case 9:  return R.drawable.ic_cat_plant_linear;
            case 10: return R.drawable.ic_cat_appliance_linear;
            case 11: return R.drawable.ic_cat_bike_linear;
            case 12: return R.drawable.ic_cat_pet_linear;
            default: return R.drawable.ic_cat_others_linear;
        }
    }

    /** 一级业态平色图标。 */
    public static int iconFlat(int id) {
        // Only ids 1 to 11 have a flat icon here, so id 12 and every unlisted id return the others
        // flat icon.
        switch (id) {
            case 1:  return R.drawable.ic_cat_moving_flat;
            case 2:  return R.drawable.ic_cat_cleaning_flat;
            case 3:  return R.drawable.ic_cat_maternity_flat;
            case 4:  return R.drawable.ic_cat_plumbing_l_flat;
            case 5:  return R.drawable.ic_cat_openwell_flat;
            case 6:  return R.drawable.ic_cat_dye_flat;
            case 7:  return R.drawable.ic_cat_key_flat;
            case 8:  return R.drawable.ic_cat_assemble_flat;
            case 9:  return R.drawable.ic_cat_plant_flat;
            case 10: return R.drawable.ic_cat_appliance_flat;
            case 11: return R.drawable.ic_cat_bike_flat;
            default: return R.drawable.ic_cat_others_flat;
        }
    }
}
