/*
 * Builds full server URLs by joining a base address, one of the path constants, and a game,
 * language and region suffix taken from BasicInfo. initConfig loads the account and pay base
 * addresses from the app's string resources. Each later build call looks up a remote value through
 * FirebaseRemoteConfigHelper, handing over the stored address, and writes whatever comes back into
 * the static field. Before initConfig runs, the stored address handed over is null.
 */
package com.brirator.task.url;

import android.content.Context;
import android.text.TextUtils;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.firebase.FirebaseRemoteConfigHelper;

public class ApiUrls {

    private static String accountBaseUrl ;
    private static String payBaseUrl;

    public static final String URL_INIT = "/sdk/Operate/init";
    public static final String URL_THIRD_PART_LOGIN = "/sdk/UserLogin/login";
    public static final String URL_UPDATEADJUSTADID = "/sdk/UserInfo/updateAdId";

    /**
     * Same path as URL_GOOGLE_NOTIFY, so both constants lead to one endpoint.
     */
    public static final String URL_ONE_NOTIFY = "/sdk/Pay/orderVerify";
    public static final String URL_GOOGLE_SKULIST = "/sdk/Goods/getGoodsList";
    public static final String URL_GOOGLE_CREATEORDER = "/sdk/Pay/order";
    public static final String URL_GOOGLE_NOTIFY = "/sdk/Pay/orderVerify";
    public static final String URL_QUERY_ORDER = "/sdk/Pay/historyOrder";
    public static final String URL_GOOGLE_SUBSSTATUS = "/sdk/Pay/checkSubcript";

    /**
     * 服务接口处理基础URL
     * @return 完整接口URL
     */
    public static String buildUrl(String interFaceUrl, BasicInfo basicInfo){
        // Whatever getConfig returns replaces accountBaseUrl, so it is also what the next call
        // hands over, until initConfig reads the resource again.
        accountBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_account", FirebaseRemoteConfigHelper.STRING, accountBaseUrl);
        // With base B, URL_INIT, gameId 7, language en and regions US this gives
        // B/sdk/Operate/init/g/7?language=en&regions=US. Values are inserted as-is, and a null
        // prints as "null".
        return accountBaseUrl + interFaceUrl + "/g/"+basicInfo.getGameId() + String.format("?language=%s&regions=%s",basicInfo.getLanguage(),basicInfo.getRegions());

    }

    /**
     * 购买流程接口处理基础URL
     * @return 完整接口URL
     */
    public static String buildPayUrl(String interFaceUrl, BasicInfo basicInfo){
        // Works like the account lookup in buildUrl but with the pay key and payBaseUrl, so
        // account and pay requests can point at different hosts.
        payBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_pay", FirebaseRemoteConfigHelper.STRING, payBaseUrl);

        return payBaseUrl + interFaceUrl + "/g/"+ basicInfo.getGameId() + String.format("?language=%s&regions=%s",basicInfo.getLanguage(),basicInfo.getRegions());
    }

    public static void initConfig(Context context) {
        accountBaseUrl = ConfigReader.findStringByName(context, "url_base_account");
        payBaseUrl = ConfigReader.findStringByName(context, "url_base_pay");
        // A missing value is only logged; the method still returns, and the empty or null base is
        // kept.
        if (TextUtils.isEmpty(accountBaseUrl)) {
            Logger.e("请在strings里面配置url_base_account");
        }

        if (TextUtils.isEmpty(payBaseUrl)) {
            Logger.e("请在strings里面配置url_base_pay");
        }
    }
}
