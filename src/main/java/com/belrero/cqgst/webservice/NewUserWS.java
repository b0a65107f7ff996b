/*
 * Account web calls: registration, login, profile read and update, user-existence check, token
 * exchange, verification-code sending, and password change or reset. Each method builds the URL as
 * GlobalData.App_Host plus a fixed path, creates a new SyncHttpClient and RequestParams, posts
 * them through postToJson and returns the resulting JSONObject. Any exception is caught and
 * dropped, so callers get null on failure and must check for it. Calls that send
 * GlobalData.AppKey_NoLogin as appkey carry no token; getInfo, userInfoChange and updatepwd send a
 * token instead, and newToken sends only oldtoken.
 */
package com.belrero.cqgst.webservice;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class NewUserWS {

    /**
     * 注册
     *
     * @param phone
     * @param email
     * @param pwd
     * @param sessionid
     * @param code
     * @return
     */
    public JSONObject register(String phone, String email, String pwd,
                               String sessionid, String code) {
        // The path has no leading slash, so App_Host must end with one for the URL to be well
        // formed.
        String url = GlobalData.App_Host + "api/member/register";
        // Stays null unless postToJson returns, and that null is what callers receive on failure.
        JSONObject json = null;

        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("appkey", GlobalData.AppKey_NoLogin);
            // ucode and uname go out as empty strings, so the caller's data is limited to phone,
            // pwd, email and the sessionid and code pair.
            params.put("ucode", "");
            params.put("uname", "");
            params.put("phone", phone);
            params.put("pwd", pwd);
            params.put("email", email);
            params.put("sessionid", sessionid);
            params.put("code", code);
            // Nothing is retried; a throw here skips the assignment, and the empty catch leaves
            // json null.
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 登录
     *
     * @param ucode
     * @param pwd
     * @return
     */
    public JSONObject login(String ucode, String pwd) {
        // Login uses an api/login path rather than api/member, as newToken does.
        String url = GlobalData.App_Host + "api/login/user";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("appkey", GlobalData.AppKey_NoLogin);
            // ucode and pwd are forwarded unchanged, with no check for null or empty values.
            params.put("ucode", ucode);
            params.put("pwd", pwd);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 获取信息
     *
     * @param token
     * @return
     */
    public JSONObject getInfo(String token) {
        String url = GlobalData.App_Host + "api/member/my";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            // The token is the only parameter, and no appkey is added.
            params.put("token", token);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 信息更改
     *
     * @param ucode     --用户账号
     * @param uname     --用户姓名
     * @param phone     --用户手机号码(带区号)
     * @param email     --用户E-mail
     * @param sessionid --验证sessionid 验证码下发接口中返回的sessionid
     * @param code      -- 验证码
     * @return
     */
    public JSONObject userInfoChange(String token, String ucode, String uname,
                                     String phone, String email, String sessionid, String code) {
        String url = GlobalData.App_Host + "api/member/myupdate";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            // All seven values are put on every call, so this method has no way to send only the
            // changed fields.
            params.put("token", token);
            params.put("ucode", ucode);
            params.put("uname", uname);
            params.put("phone", phone);
            params.put("email", email);
            params.put("sessionid", sessionid);
            params.put("code", code);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 检测用户是否存在
     *
     * @param userid
     * @return
     */
    public JSONObject checkID(String userid) {
        String url = GlobalData.App_Host + "api/member/existuser";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("appkey", GlobalData.AppKey_NoLogin);
            // The id is sent under the key ucode, the same key that login and register use for the
            // account code.
            params.put("ucode", userid);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 换token
     *
     * @param oldtoken
     * @return
     */
    public JSONObject newToken(String oldtoken) {
        String url = GlobalData.App_Host + "api/login/second";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            // Only oldtoken is sent, without appkey.
            params.put("oldtoken", oldtoken);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @return
     */
    public JSONObject sendCode(String phone) {
        String url = GlobalData.App_Host + "api/notice/sendrandcode";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("appkey", GlobalData.AppKey_NoLogin);
            // The phone number goes under the key address, while sendSaveCode sends its target
            // under ucode together with a mode.
            params.put("address", phone);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 修改密码
     *
     * @param pwdold 旧密码
     * @param pwdnew 新密码
     * @return
     */
    public JSONObject updatepwd(String token, String pwdold, String pwdnew) {
        String url = GlobalData.App_Host + "api/member/updatepwd";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            // Authenticated by token; both the old and the new password are sent as given.
            params.put("token", token);
            params.put("pwdold", pwdold);
            params.put("pwdnew", pwdnew);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 找回密码
     *
     * @param sessionid -- 验证接口得到的SessionId值
     * @param code      --返回的验证码验证后的code值
     * @param newpwd    --新密码
     * @return
     */
    public JSONObject forgetpwd(String sessionid, String code, String newpwd) {
        String url = GlobalData.App_Host + "api/member/resetpwd";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            // Works without a token, because the no-login key and the sessionid and code pair
            // accompany newpwd.
            params.put("appkey", GlobalData.AppKey_NoLogin);
            params.put("sessionid", sessionid);
            params.put("code", code);
            params.put("newpwd", newpwd);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 发送验证码
     *
     * @param mode    发送类型
     * @param Content 发送对象
     * @return
     */
    public JSONObject sendSaveCode(String mode, String Content) {
        String url = GlobalData.App_Host + "api/notice/sendsecuritycode";
        JSONObject json = null;
        try {
            SyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("appkey", GlobalData.AppKey_NoLogin);
            params.put("mode", mode);
            // Content is sent under the key ucode, and mode is passed through as the caller gives
            // it.
            params.put("ucode", Content);
            json = client.postToJson(url, params);
        } catch (Exception e) {

        }
        return json;
    }
}
