/*
 * Unit tests of IdCardValidator's local checks. A valid 18-character number yields birth date,
 * gender and age, and each bad input gets its own message. The real-name check returns an empty
 * string when the name is accepted.
 */
package app.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The real-name verification screen's local rules for the ID number and the name (job W44). */
public class IdCardValidatorTest {

    @Test
    public void validNumberGivesBirthDateGenderAndAge() {
        // Surrounding spaces are trimmed before checking.
        IdCardResult r = IdCardValidator.parseIdCard(" 110105199003071239 ");
        assertTrue(r.message, r.valid);
        assertEquals("1990-03-07", r.birthDate);
        assertEquals("男", r.gender);
        // Only a lower bound: the computed age grows with the current date, so the test keeps
        // passing in later years.
        assertTrue(r.age >= 36);
    }

    @Test
    public void eachRuleRejectsWithItsOwnMessage() {
        assertEquals("请填写身份证号", IdCardValidator.parseIdCard(null).message);
        // 17 characters, one short.
        assertEquals("身份证号应为 18 位（末位可为 X）", IdCardValidator.parseIdCard("11010519900307123").message);
        assertEquals("身份证号前两位不是有效行政区代码", IdCardValidator.parseIdCard("990105199003071232").message);
        assertEquals("身份证号中的出生日期无效", IdCardValidator.parseIdCard("110105199002301231").message);
        // Differs from the valid number only in its last character, so only the check digit can
        // fail.
        assertEquals("身份证号校验位不正确，请核对", IdCardValidator.parseIdCard("110105199003071238").message);
        assertEquals("未满 18 周岁，暂不能申请成为师傅", IdCardValidator.parseIdCard("110105202001010023").message);
        // An age above the accepted range gives its own message and also marks the result invalid.
        assertEquals("年龄超出可受理范围，请联系客服", IdCardValidator.parseIdCard("110105195001010020").message);
        assertFalse(IdCardValidator.parseIdCard("110105195001010020").valid);
    }

    @Test
    public void realNameMustBeTwoToFifteenChineseCharacters() {
        assertEquals("", IdCardValidator.checkRealName("张三"));
        // A middle dot between parts of the name is accepted.
        assertEquals("", IdCardValidator.checkRealName("阿卜杜·热合曼"));
        assertEquals("请填写真实姓名", IdCardValidator.checkRealName("  "));
        assertEquals("姓名应为 2-15 位中文，需与身份证一致", IdCardValidator.checkRealName("Zhang San"));
    }
}
