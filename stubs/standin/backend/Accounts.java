/*
 * Part of the backend stand-in (see Backend): accounts: password and SMS-code login, register, reset and change password, the legacy and JP3 logins.
 * Routes and state of this area; its state is seeded from the "login" section of seed.json.
 *
 * Passwords come AES-encoded ("key@password" under the secret of an issued key, New_APIService) or
 * RSA-encrypted ("md5(password)@user@millis" under an issued public key, ServerApi / JP3Api); SMS
 * codes are issued per phone and last codeSeconds; the legacy logins go through a one-time login
 * secret. A WeChat login takes the code the WeChat app would hand for a bound account
 * (Account.wechat).
 */
package standin.backend;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    /** The code the app's screens handle for a wrong password (InputPasswordActivity, the JP3 re-checks). */
    static final int WRONG_PASSWORD = 110313;

    /** This area's state, as the "login" section of seed.json shapes it. */
    static class State {
        /** How long an SMS code stays valid. */
        long codeSeconds = 300;
        /** Issued SMS codes by phone. */
        Map<String, Code> codes = new HashMap<>();
        /** Issued AES keys: key -> secret. */
        transient Map<String, String> secrets = new HashMap<>();
        /** Issued RSA key pairs by id. */
        transient Map<String, KeyPair> keyPairs = new HashMap<>();
        /** One-time login secrets of the legacy API: secret -> user flag. */
        transient Map<String, String> loginSecrets = new HashMap<>();
    }

    static class Code {
        String code;
        long expires;
    }

    private final Backend backend;
    final State state;
    private final Random random = new Random();

    Accounts(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("login", State.class);
        // New_APIService
        backend.route("GET", "User/Check/Account/Exists/{Id}", this::exists);
        backend.route("GET", "User/Query/Mobile/Exists/{Id}", this::exists);
        backend.route("POST", "User/Apply/Password/Secret", this::secret);
        backend.route("POST", "User/Login/UserName", this::userNameLogin);
        backend.route("POST", "User/Apply/Mobile/Code", r -> issueCode(r.field("Mobile"), 4));
        backend.route("POST", "User/Login/Mobile", this::mobileLogin);
        backend.route("POST", "User/Register/Mobile/Login", this::mobileRegisterLogin);
        backend.route("POST", "User/Register/UserName/Login", this::userNameRegisterLogin);
        backend.route("GET", "User/Query/Data", this::userInfo);
        backend.route("POST", "User/Logout", this::logout);
        backend.route("POST", "User/Modify/Password", this::changePassword);
        // ApiService (legacy)
        backend.route("POST", "user/mobile/exist", this::mobileExist);
        backend.route("POST", "user/query/jp3student", this::isJp3Student);
        backend.route("POST", "user/code/mobile", r -> issueCode(r.field("mobile"), 5));
        backend.route("POST", "user/create/mobile", this::createByCode);
        backend.route("POST", "user/getSecret/mobile", r -> publicKey());
        backend.route("POST", "user/create/byJP3", this::createByPassword);
        backend.route("POST", "user/login/wechat", this::wechatLogin);
        backend.route("POST", "user/login/wechat/code", this::wechatCodeLogin);
        backend.route("POST", "user/login/wechat/code2", this::wechatCodeLogin);
        backend.route("POST", "user/login/username", this::tokenOfSecret);
        backend.route("POST", "user/login/wechat/secret", this::tokenOfSecret);
        backend.route("POST", "user/query/token", this::userInfo);
        backend.route("POST", "user/getJP3StudentInfo", this::jp3StudentInfo);
        backend.route("POST", "user/jp3/login", this::jp3Check);
        // JP3Api
        backend.route("POST", "secret/regkey", r -> publicKey());
        backend.route("POST", "app/student/elephant/login", this::jp3Login);
    }

    /** The SMS code last issued to this phone, or null. */
    String code(String phone) {
        Code c = state.codes.get(phone);
        return c == null ? null : c.code;
    }

    private static String flag(Backend.Account a) {
        return a.phone != null ? a.phone : a.userName;
    }

    private Object exists(Backend.Request r) {
        return map("exists", backend.account(r.param("Id")) != null);
    }

    /** A new AES key and secret; the secret is 16 characters, an AES-128 key as the app uses it. */
    private Object secret(Backend.Request r) {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        state.secrets.put(key, secret);
        Map<String, Object> data = map("client", 20);
        data.put("key", key);
        data.put("secret", secret);
        return data;
    }

    /** The password the app encoded as AES("key@password") under the key's secret, or null when it does not decode. */
    private String decodePassword(String key, String encoded) {
        String secret = key == null ? null : state.secrets.get(key);
        if (secret == null || encoded == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes("UTF-8"), "AES"));
            String clear = new String(cipher.doFinal(bytes(encoded)), "UTF-8");
            return clear.startsWith(key + "@") ? clear.substring(key.length() + 1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private Object userNameLogin(Backend.Request r) {
        Backend.Account a = backend.account(r.field("Flag"));
        if (a == null) return new Backend.Error(Backend.BAD_REQUEST, "账号不存在");
        String password = decodePassword(r.field("Key"), r.field("Password"));
        if (password == null) return new Backend.Error(Backend.BAD_REQUEST, "密钥无效，请重试");
        if (!password.equals(a.password)) return new Backend.Error(WRONG_PASSWORD, "密码错误");
        return token(a);
    }

    private Object userNameRegisterLogin(Backend.Request r) {
        String userName = r.field("UserName");
        if (userName == null || userName.isEmpty()) return new Backend.Error(Backend.BAD_REQUEST, "请输入用户名");
        if (backend.account(userName) != null) return new Backend.Error(Backend.BAD_REQUEST, "用户名已存在");
        String password = decodePassword(r.field("Key"), r.field("Password"));
        if (password == null) return new Backend.Error(Backend.BAD_REQUEST, "密钥无效，请重试");
        Backend.Account a = newAccount();
        a.userName = userName;
        a.password = password;
        return token(a);
    }

    /**
     * Issues a code to the phone, replacing any earlier one: 4 digits for New_APIService (its login
     * screen asks for 4), 5 for the legacy API (AuthCodeView has five boxes).
     */
    private Object issueCode(String phone, int digits) {
        if (phone == null || !phone.matches("\\d{11}")) return new Backend.Error(Backend.BAD_REQUEST, "手机号码格式不正确");
        Code c = new Code();
        c.code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        c.expires = now() + state.codeSeconds;
        state.codes.put(phone, c);
        return new LinkedHashMap<>();
    }

    /** Null when the code is the one issued to the phone and still valid (it is then used up), else the refusal. */
    private Backend.Error useCode(String phone, String code) {
        Code c = phone == null ? null : state.codes.get(phone);
        if (c == null || !c.code.equals(code)) return new Backend.Error(Backend.BAD_REQUEST, "验证码错误");
        if (c.expires <= now()) return new Backend.Error(Backend.BAD_REQUEST, "验证码已过期，请重新获取");
        state.codes.remove(phone);
        return null;
    }

    private Object mobileLogin(Backend.Request r) {
        Backend.Account a = backend.account(r.field("Mobile"));
        if (a == null) return new Backend.Error(Backend.BAD_REQUEST, "账号不存在");
        Backend.Error refused = useCode(r.field("Mobile"), r.field("Code"));
        return refused != null ? refused : token(a);
    }

    /** Registers the phone when it has no account yet, then logs in. */
    private Object mobileRegisterLogin(Backend.Request r) {
        Backend.Error refused = useCode(r.field("Mobile"), r.field("VerifyCode"));
        return refused != null ? refused : token(accountOfPhone(r.field("Mobile")));
    }

    private Backend.Account accountOfPhone(String phone) {
        Backend.Account a = backend.account(phone);
        if (a == null) {
            a = newAccount();
            a.phone = phone;
        }
        return a;
    }

    private Backend.Account newAccount() {
        Backend.Account a = new Backend.Account();
        long id = 1000;
        for (Backend.Account other : backend.state.accounts) id = Math.max(id, other.id);
        a.id = id + 1;
        a.createTime = now();
        backend.state.accounts.add(a);
        return a;
    }

    private Object token(Backend.Account a) {
        Backend.Session s = backend.newSession(flag(a));
        Map<String, Object> data = map("token", s.token);
        data.put("expires", s.expires);
        return data;
    }

    /** UserInfo, in the names its fields are serialised under. */
    private Object userInfo(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        Map<String, Object> data = map("UserId", a.id);
        data.put("Photo", "");
        data.put("Name", a.name);
        data.put("Phone", a.phone != null ? a.phone : a.userName);
        data.put("idcard", a.idcard);
        data.put("Gender", a.gender);
        data.put("CreateTime", a.createTime);
        return data;
    }

    /** Ends the session of the request's token, when it belongs to the user flag sent. */
    private Object logout(Backend.Request r) {
        Backend.Session s = backend.session(r.header(Backend.TOKEN_HEADER));
        if (s == null || backend.account(s.user) != backend.account(r.field("UserFlag"))) {
            return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        backend.state.sessions.remove(s);
        return "已退出登录";
    }

    private Object changePassword(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        String old = decodePassword(r.field("Key"), r.field("PasswordOld"));
        String password = decodePassword(r.field("Key"), r.field("Password"));
        if (old == null || password == null) return new Backend.Error(Backend.BAD_REQUEST, "密钥无效，请重试");
        if (!old.equals(a.password)) return new Backend.Error(WRONG_PASSWORD, "原密码错误");
        a.password = password;
        return "密码已修改";
    }

    private Object mobileExist(Backend.Request r) {
        Backend.Account a = backend.account(r.field("mobile"));
        Map<String, Object> data = map("mobile_exist", a != null);
        data.put("wechat_exist", a != null && a.wechat != null);
        return data;
    }

    private Object isJp3Student(Backend.Request r) {
        Backend.Account a = backend.account(r.field("mobile"));
        return map("is_jp3_student", a != null && a.jp3 ? 1 : 0);
    }

    /** user/create/mobile: the phone's SMS code gives a login secret (an account is made for a new phone). */
    private Object createByCode(Backend.Request r) {
        Backend.Error refused = useCode(r.field("mobile"), r.field("code"));
        return refused != null ? refused : loginSecret(accountOfPhone(r.field("mobile")));
    }

    private Object loginSecret(Backend.Account a) {
        String secret = UUID.randomUUID().toString().replace("-", "");
        state.loginSecrets.put(secret, flag(a));
        return map("secret", secret);
    }

    /** user/login/username and user/login/wechat/secret: a login secret (used once) gives a token. */
    private Object tokenOfSecret(Backend.Request r) {
        String user = state.loginSecrets.remove(String.valueOf(r.field("secret")));
        Backend.Account a = user == null ? null : backend.account(user);
        return a == null ? new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录") : token(a);
    }

    /**
     * A new 1024-bit RSA key: its secret is the public exponent and modulus in hex, joined by "-",
     * in the order the app's callers hand them to SecurityRSA.encrypt_hex(data, exponent, modulus).
     */
    private Object publicKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            state.keyPairs.put(id, pair);
            RSAPublicKey key = (RSAPublicKey) pair.getPublic();
            Map<String, Object> data = map("id", id);
            data.put("secret", hex(key.getPublicExponent()) + "-" + hex(key.getModulus()));
            data.put("timeout", 300);
            return data;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static String hex(BigInteger value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.toByteArray()) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /**
     * Whether "hex@id" (RSA of "md5(password)@user@millis" under the issued key id) carries the
     * account's password for that user. Null when it checks out, else the refusal.
     */
    private Backend.Error checkRsaPassword(Backend.Account a, String user, String sent) {
        int at = sent == null ? -1 : sent.lastIndexOf('@');
        KeyPair pair = at < 0 ? null : state.keyPairs.remove(sent.substring(at + 1));
        if (pair == null) return new Backend.Error(Backend.BAD_REQUEST, "密钥无效，请重试");
        String[] clear;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            byte[] bytes = bytes(sent.substring(0, at));
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < bytes.length; i += 128) text.append(new String(cipher.doFinal(bytes, i, 128), "UTF-8"));
            clear = text.toString().split("@");
        } catch (Exception e) {
            return new Backend.Error(Backend.BAD_REQUEST, "密码无法解密");
        }
        if (clear.length != 3 || !clear[1].equals(user)) return new Backend.Error(Backend.BAD_REQUEST, "账号不一致");
        if (a == null) return new Backend.Error(Backend.BAD_REQUEST, "账号不存在");
        if (a.password == null || !clear[0].equalsIgnoreCase(md5(a.password))) {
            return new Backend.Error(WRONG_PASSWORD, "密码错误");
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** user/create/byJP3: a JP3 student's phone and password give a login secret. */
    private Object createByPassword(Backend.Request r) {
        String mobile = r.field("mobile");
        Backend.Account a = mobile == null ? null : backend.account(mobile);
        Backend.Error refused = checkRsaPassword(a, mobile, r.field("password"));
        return refused != null ? refused : loginSecret(a);
    }

    /** user/login/wechat: the phone's account, when the WeChat code is the one bound to it. */
    private Object wechatLogin(Backend.Request r) {
        Backend.Account a = backend.account(r.field("mobile"));
        if (a == null || a.wechat == null || !a.wechat.equals(r.field("wechat_code"))) {
            return new Backend.Error(Backend.BAD_REQUEST, "微信账号未绑定该手机号");
        }
        return loginSecret(a);
    }

    /** user/login/wechat/code and code2: the account the WeChat code is bound to. */
    private Object wechatCodeLogin(Backend.Request r) {
        String code = r.field("wechat_code");
        for (Backend.Account a : backend.state.accounts) {
            if (a.wechat != null && a.wechat.equals(code)) return loginSecret(a);
        }
        return new Backend.Error(Backend.BAD_REQUEST, "微信账号不存在");
    }

    private Object jp3StudentInfo(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        if (!a.jp3) return new Backend.Error(9, "未找到科目三学员资料");
        Map<String, Object> data = map("id", a.id);
        data.put("name", a.name);
        data.put("idcard", a.idcard);
        data.put("mobile", a.phone);
        data.put("recordstatus", 1);
        return data;
    }

    /** user/jp3/login: checks the JP3 password of the signed-in student. */
    private Object jp3Check(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        Backend.Account named = backend.account(r.field("mobile"));
        if (named != a) return new Backend.Error(Backend.BAD_REQUEST, "账号不一致");
        Backend.Error refused = checkRsaPassword(a, r.field("mobile"), r.field("password"));
        return refused != null ? refused : new LinkedHashMap<>();
    }

    /** app/student/elephant/login: a JP3 student's user name and password give a JP3 token. */
    private Object jp3Login(Backend.Request r) {
        String user = r.field("username");
        Backend.Account a = user == null ? null : backend.account(user);
        if (a != null && !a.jp3) return new Backend.Error(Backend.BAD_REQUEST, "不是科目三学员");
        Backend.Error refused = checkRsaPassword(a, user, r.field("password"));
        if (refused != null) return refused;
        Map<String, Object> data = map("tokenid", backend.newSession(flag(a)).token);
        data.put("id", String.valueOf(a.id));
        data.put("loginflag", "1");
        return data;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
