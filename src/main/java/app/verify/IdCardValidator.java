/*
 * Validates an ID card number in a fixed order (format, region prefix, birth date, check digit,
 * age), stopping at the first failure and putting its message in the result. checkRealName checks
 * a name's characters and length. The static tables supply the accepted prefixes, the checksum
 * weights and the check characters.
 */
package app.verify;

import java.util.Calendar;
import java.util.HashSet;

/**
 * Local validation of resident ID card numbers and real names.
 */
public abstract class IdCardValidator {

    public static final HashSet<String> areaCodes;
    public static final int[] weights;
    public static final char[] checkCodes;
    static {
        // Accepted two-digit region prefixes.
        String[] codes = {
                "11","12","13","14","15",
                "21","22","23",
                "31","32","33","34","35","36","37",
                "41","42","43","44","45","46",
                "50","51","52","53","54",
                "61","62","63","64","65",
                "71","81","82"
        };
        areaCodes = new HashSet<>();
        for (String c : codes) areaCodes.add(c);

        weights = new int[]{7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
        checkCodes = new char[]{'1','0','X','9','8','7','6','5','4','3','2'};
    }

    public static IdCardResult parseIdCard(String idCard) {
        IdCardResult r = new IdCardResult();
        r.message = "";
        r.birthDate = "";
        r.gender = "";
        // Null counts as empty, and uppercasing lets a lowercase x pass as the final character.
        String s = idCard == null ? "" : idCard.trim().toUpperCase();
        if (s.isEmpty()) { r.message = "请填写身份证号"; return r; }
        // After this match the string is 18 characters, so the substring and parseInt calls below
        // cannot fail.
        if (!s.matches("^\\d{17}[\\dX]$")) { r.message = "身份证号应为 18 位（末位可为 X）"; return r; }
        if (!areaCodes.contains(s.substring(0, 2))) { r.message = "身份证号前两位不是有效行政区代码"; return r; }

        // yyyyMMdd strict
        int year = Integer.parseInt(s.substring(6, 10));
        int month = Integer.parseInt(s.substring(10, 12));
        int day = Integer.parseInt(s.substring(12, 14));
        Calendar c = Calendar.getInstance();
        // With leniency off, an impossible month or day such as month 13 makes getTime throw
        // instead of rolling over into a later date.
        c.setLenient(false);
        c.set(year, month - 1, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        try { c.getTime(); } catch (Exception ex) { r.message = "身份证号中的出生日期无效"; return r; }

        // Weighted checksum.
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * weights[i];
        // The remainder indexes checkCodes: a sum of 100 gives 100 % 11 = 1, so the last character
        // must be '0'.
        int check = checkCodes[sum % 11];
        if (check != s.charAt(17)) { r.message = "身份证号校验位不正确，请核对"; return r; }

        // Age in full years; accepted range is 18 to 70.
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int curM = now.get(Calendar.MONTH);
        int curD = now.get(Calendar.DAY_OF_MONTH);
        // Subtracts a year when the birthday has not yet come this year; for someone born in month
        // 6, day 15 and checked in month 3, a year difference of 30 becomes 29.
        if (curM < month - 1 || (curM == month - 1 && curD < day)) age--;
        if (age < 18) { r.message = "未满 18 周岁，暂不能申请成为师傅"; return r; }
        if (age > 70) { r.message = "年龄超出可受理范围，请联系客服"; return r; }

        r.valid = true;
        r.birthDate = s.substring(6, 10) + "-" + s.substring(10, 12) + "-" + s.substring(12, 14);
        r.gender = ((s.charAt(16) - '0') % 2 == 1) ? "男" : "女";
        r.age = age;
        return r;
    }

    public static String checkRealName(String name) {
        String s = name == null ? "" : name.trim();
        if (s.isEmpty()) return "请填写真实姓名";
        if (!s.matches("^[\\u4e00-\\u9fa5·]{2,15}$")) return "姓名应为 2-15 位中文，需与身份证一致";
        return "";
    }

}
