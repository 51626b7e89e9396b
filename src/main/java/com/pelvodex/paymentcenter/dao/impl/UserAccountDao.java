/*
 * Sends the account server's user actions (login, registration, automatic registration, name
 * check, profile update and logout) as HTTP calls through one HttpApi obtained from
 * HttpApiFactory. Device fields (IMEI, Wi-Fi MAC, version code) are read once from ChannelUtil
 * when the single instance is built and are reused in every request. The channel id is read on
 * each call from the static Context. Each method builds parallel key and value arrays, passes them
 * to getUrlContentString and returns the raw response text, or null after logging an exception.
 */
package com.pelvodex.paymentcenter.dao.impl;

import android.content.Context;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

/**
 * 与网络交互部分用户信息数据管理类
 */
public class UserAccountDao implements IUserAccountDao {
    private static UserAccountDao instance = null;
    /**
     * Overwritten by each getInstance call and used only for getChannelId. The device fields below
     * keep values taken from the Context of the first call.
     */
    private static Context context = null;
    private ChannelUtil deviceInfo = null;
    private HttpApi httpApi = null;
    /**
     * Filled once in the constructor. The empty-string defaults apply only before construction
     * finishes.
     */
    private String imei = "";
    private String wifiMac = "";
    private String versionCode = "";

    private UserAccountDao(Context con) {
        deviceInfo = ChannelUtil.getInstance();
        imei = deviceInfo.getImei(con);
        wifiMac = deviceInfo.getWifiMac(con);
        versionCode = deviceInfo.getVersionCode(con);
        // The factory argument is passed as-is, and every request in this class goes through this
        // one HttpApi.
        httpApi = HttpApiFactory.getHttpApi(4);// 通过网络连接管理工厂获取网络连接方式

    }

    /**
     * 获取实例
     *
     * @param con
     * @return
     */
    public static UserAccountDao getInstance(Context con) {
        context = con;
        if (instance == null)
            instance = new UserAccountDao(con);
        return instance;
    }

    /**
     * 登录
     *
     * @param userName 用户名
     * @param pwd 密码
     * @return 返回json字符串
     */
    @Override
    public String login(String userName, String pwd) {
        try {
            // keys[i] pairs with values[i], so both arrays must keep the same length and order.
            // Here there are 13 of each, and "a" carries the action "login". token and xequipment
            // are sent as empty strings.
            String[] keys = {"a", "xname", "xpass", "ximei", "xpn", "xwifimac", "xversioncode", "token", "xequipment",
                    "xappkey", "channelId", "mychannel", "adchannel"};
            String[] values = {"login", userName, pwd, imei, PaymentConstants.USER_TYPE, wifiMac, versionCode, "", "",
                    PaymentConstants.MMY_APPKEY, deviceInfo.getChannelId(context), PaymentConstants.MMY_CHANNEL, PaymentConstants.MMY_AD_CHANNEL};
            // The response text is returned unparsed and the caller interprets it. An exception is
            // logged and becomes null.
            return httpApi.getUrlContentString("http://pay.appcenter.example/user/index.php", keys, values);

        } catch (Exception e) {
            LogUtil.getInstance().logException("UserAccountDaoImpl", e);
        }
        return null;
    }

    /**
     * 注册
     *
     * @param userName 用户名
     * @param pwd 密码
     * @param phone 手机号码
     * @return 返回json字符串
     */
    @Override
    public String regist(String userName, String pwd, String phone) {
        try {
            String[] keys = {"a", "xname", "xpass", "xphone", "xpn", "ximei", "xwifimac", "xversioncode", "token",
                    "xequipment", "xappkey", "channelId", "mychannel", "adchannel"};
            // The field order differs from login (xphone, xpn, then ximei). Values must follow
            // this method's own keys array, not login's.
            String[] values = {"reg", userName, pwd, phone, PaymentConstants.USER_TYPE, imei, wifiMac, versionCode, "", "", PaymentConstants.MMY_APPKEY,
                    deviceInfo.getChannelId(context), PaymentConstants.MMY_CHANNEL, PaymentConstants.MMY_AD_CHANNEL};
            return httpApi.getUrlContentString("http://pay.appcenter.example/user/index.php", keys, values);

        } catch (Exception e) {
            LogUtil.getInstance().logException("UserAccountDaoImpl", e);
        }
        return null;
    }

    /**
     * 自动注册
     *
     * @return 返回json字符串
     */
    @Override
    public String autoRegist() {
        try {
            // Carries no name or password, only the device fields and channel parameters under the
            // action "randreg".
            String[] keys = {"a", "ximei", "xwifimac", "xversioncode", "token", "xequipment", "xappkey", "channelId",
                    "mychannel", "adchannel"};
            String[] values = {"randreg", imei, wifiMac, versionCode, "", "", PaymentConstants.MMY_APPKEY, deviceInfo.getChannelId(context),
                    PaymentConstants.MMY_CHANNEL, PaymentConstants.MMY_AD_CHANNEL};
            return httpApi.getUrlContentString("http://pay.appcenter.example/user/index.php", keys, values);

        } catch (Exception e) {
            LogUtil.getInstance().logException("UserAccountDaoImpl", e);
        }
        return null;
    }

    /**
     * 检查用户名
     *
     * @param userName 用户名
     * @return 返回json字符串
     */
    @Override
    public String checkUserName(String userName) {
        try {
            // Has no xequipment key, leaving 11 pairs.
            String[] keys = {"a", "xname", "xpn", "ximei", "xwifimac", "xversioncode", "token", "xappkey", "channelId",
                    "mychannel", "adchannel"};
            String[] values = {"checkup", userName, PaymentConstants.USER_TYPE, imei, wifiMac, versionCode, "", PaymentConstants.MMY_APPKEY,
                    deviceInfo.getChannelId(context), PaymentConstants.MMY_CHANNEL, PaymentConstants.MMY_AD_CHANNEL};
            return httpApi.getUrlContentString("http://pay.appcenter.example/user/index.php", keys, values);

        } catch (Exception e) {
            LogUtil.getInstance().logException("UserAccountDaoImpl", e);
        }
        return null;
    }

    /**
     * 完善用户信息
     *
     * @param userId 用户id
     * @param userName 用户名
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @param phone 手机号码
     * @return 返回json字符串
     */
    @Override
    public String completeUserInfo(String userId, String userName, String oldPwd, String newPwd, String phone) {
        try {
            // Sends 16 pairs. xuid carries userId, and xoldpass and xpass carry the old and new
            // passwords.
            String[] keys = {"a", "xuid", "xname", "xoldpass", "xpass", "xphone", "ximei", "xpn", "xwifimac",
                    "xversioncode", "token", "xequipment", "xappkey", "channelId", "mychannel", "adchannel"};
            String[] values = {"manage", userId, userName, oldPwd, newPwd, phone, imei, PaymentConstants.USER_TYPE, wifiMac,
                    versionCode, "", "", PaymentConstants.MMY_APPKEY, deviceInfo.getChannelId(context), PaymentConstants.MMY_CHANNEL,
                    PaymentConstants.MMY_AD_CHANNEL};
            // Posts to the same endpoint as the other actions, with an added m=Person query
            // parameter.
            return httpApi.getUrlContentString("http://pay.appcenter.example/user/index.php?m=Person", keys, values);

        } catch (Exception e) {
            LogUtil.getInstance().logException("UserAccountDaoImpl", e);
        }
        return null;
    }

    /**
     * 登出
     *
     * @param session 登录session
     * @return 返回json字符串
     */
    @Override
    public String loginOut(String session) {
        try {
            // The session string is sent under xsession, alongside the same device and channel
            // fields as the other calls.
            String[] keys = {"a", "xsession", "ximei", "xwifimac", "xversioncode", "token", "xappkey", "channelId",
                    "mychannel", "adchannel"};
            String[] values = {"loginout", session, imei, wifiMac, versionCode, "", PaymentConstants.MMY_APPKEY, deviceInfo.getChannelId(context),
                    PaymentConstants.MMY_CHANNEL, PaymentConstants.MMY_AD_CHANNEL};
            return httpApi.getUrlContentString("http://pay.appcenter.example/user/index.php", keys, values);

        } catch (Exception e) {
            LogUtil.getInstance().logException("UserAccountDaoImpl", e);
        }
        return null;
    }

    /**
     * 账号找回
     *
     * @param userName 用户名
     * @param phone 手机号码
     * @return 是否找到
     */
    @Override
    public boolean findUser(String userName, String phone) {
        return false;
    }
}
