/*
 * Carries one login attempt's role, phone, secret and mode as final fields; by mode, the secret is
 * either a password or an SMS code.
 */
package app.update;

/** 登录请求参数：mode 0 以密码登录，其余以短信验证码登录。 */
public final class DeactivateCallback {
    public final String role;
    public final String phone;
    public final String secret;
    public final int mode;

    public DeactivateCallback(String role, String phone, String secret, int mode) {
        this.role = role;
        this.phone = phone;
        this.secret = secret;
        this.mode = mode;
    }
}
