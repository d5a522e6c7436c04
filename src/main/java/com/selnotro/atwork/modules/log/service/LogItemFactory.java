/*
 * Builds unbuilt LogItem.Builder records for behavior logging: clicks and visits on email,
 * moments, bottom tabs, shake URLs, apps and app bundles, plus app entry. Each public method
 * starts from newBasicBuilder, which fills in a random id, device and version data, network
 * address and location. The method then adds a key tag, a log type, a start time from
 * BehaviorLogService's clock and the client identity fields. Visit variants also set an end time
 * one minute after the start. Location comes from CommonShareInfo and is normalized so that
 * province and city fill in for each other and lose a trailing 省 or 市 marker.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Platform;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.util.UUID;

public class LogItemFactory {

    /**
     * 发起邮箱调用的日志
     */
    public static LogItem.Builder newEmailClickBuilder(){
        // The start time comes from BehaviorLogService's clock. Click items set no end time.
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag( "email" + "_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(begin)
                .setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.my_email));
    }

    /**
     * 邮箱访问数据
     *
     */
    public static LogItem.Builder newEmailVisitBuilder(){
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Visit items cover a fixed window that ends 60000 ms after begin. For example, begin 1000
        // gives end 61000.
        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag( "email" + "_"  + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(begin)
                .setEnd(begin + 60000L)
                .setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.my_email));
    }

    /**
     * 点击发现
     */
    public static LogItem.Builder newMomentsClickBuilder() {

        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        // The key tag joins the client id and the string form of the type with an underscore, so
        // this tag is "moments_" followed by Type.CLICK.
        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag("moments" + "_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(begin)
                .setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.college_circle));
    }

    /**
     * Moments访问数据
     *
     */
    public static LogItem.Builder newMomentsVisitBuilder(){
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag( "moments" + "_"  + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(begin)
                .setEnd(begin + 60000L)
                .setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.college_circle));
    }

    /**
     * 点击底部TAB数据
     *
     * @param tab 底部TAB信息
     */
    public static LogItem.Builder newTabClickBuilder(BeeWorksTab tab) {

        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        // The key tag is the raw tabId. The client id and name are normalized through the helpers
        // below.
        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag(tab.tabId)
                .setType(Type.TAB_CLICK)
                .setBegin(begin)
                .setClientId(getTabClientId(tab))
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()))
                .setClientName(getTabClientName(tab));
    }

    /**
     * tab访问数据
     *
     * @param tab 底部TAB信息
     */
    public static LogItem.Builder newTabVisitBuilder(BeeWorksTab tab) {

        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        // Matches the tab click record except for the TAB_VISIT type and the one-minute end time.
        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag(tab.tabId)
                .setType(Type.TAB_VISIT)
                .setBegin(begin)
                .setEnd(begin + 60000L)
                .setClientId (getTabClientId(tab))
                .setClientDomainId (AtworkConfig.DOMAIN_ID)
                .setClientOrgCode (PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()))
                .setClientName(getTabClientName(tab));
    }

    /**
     * Prefers the tab's localized name. When that name is empty, it falls back to built-in labels
     * for the ids message, contact, contactTree, app and me, matched ignoring case. Any other id
     * keeps the empty value from getNameI18n.
     */
    private static String getTabClientName(BeeWorksTab tab) {
        String tabTitle = tab.getNameI18n(W6sKt.getCtxApp());
        if (StringUtils.isEmpty(tabTitle)) {
            if("message".equalsIgnoreCase(tab.tabId))
                tabTitle = BasicApplication.getResourceString(com.selnotro.atwork.infrastructure.R.string.item_chat);
            else if("contact".equalsIgnoreCase(tab.tabId))
                tabTitle = BasicApplication.getResourceString(com.selnotro.atwork.infrastructure.R.string.item_contact);
            else if("contactTree".equalsIgnoreCase(tab.tabId))
                tabTitle = BasicApplication.getResourceString(com.selnotro.atwork.infrastructure.R.string.item_contact);
            else if("app".equalsIgnoreCase(tab.tabId))
                tabTitle = BasicApplication.getResourceString(com.selnotro.atwork.infrastructure.R.string.item_app);
            else if("me".equalsIgnoreCase(tab.tabId))
                tabTitle = BasicApplication.getResourceString(com.selnotro.atwork.infrastructure.R.string.item_about_me);
        }
        return tabTitle;
    }

    /**
     * Maps tab ids to fixed client ids, ignoring case. tabId must not be null, because toUpperCase
     * is called on it before the switch.
     */
    private static String getTabClientId(BeeWorksTab tab) {
        String clientId = "";
        switch (tab.tabId.toUpperCase()) {
            case "IM":
            case "MESSAGE":
                clientId = "TAB_SESSION";
                break;
            case "CONTACTTREE":
            case "CONTACT":
                // Contact view mode 1 gives TAB_CONTACT and any other mode gives
                // TAB_CONTACT_CLASSIC, so the same tab logs under different ids depending on that
                // setting.
                if(1 == ContactHelper.getContactViewMode(W6sKt.getCtxApp()))
                    clientId = "TAB_CONTACT";
                else
                    clientId = "TAB_CONTACT_CLASSIC";
                break;
            case "APP":
                clientId = "TAB_APP";
                break;
            case "ME":
                clientId = "TAB_ME";
                break;
            default:
                // Unknown ids pass through in their original case, for example "Workbench" stays
                // "Workbench" and is not uppercased.
                clientId = tab.tabId;
                break;
        }
        return clientId;
    }

    /**
     * 摇一摇功能点击访问统计
     */
    public static LogItem.Builder newVisitShakeUrlBuilder(String url){
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Shake visits carry no client id, domain, org or name. The constant key tag groups all of
        // them, and the target URL goes into intro.
        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag("KEY_SHAKE_JUMP_URL")
                .setType(Type.SHAKE_URL_VISIT)
                .setBegin(begin)
                .setEnd(begin + 60000L)
                .setIntro(url);
    }

    /**
     * 点击app点击
     * @param app app应用
     * @param appname 用作客户端id, 为空时使用app的id
     */
    public static LogItem.Builder newVisitClickBuilder(App app, String appname){
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        // A non-empty appname replaces the app id in both the key tag and the client id. For
        // example, appname null or "" gives app.getId(). Domain, org and title still come from
        // app.
        String appId = TextUtils.isEmpty(appname) ? app.getId() : appname;

        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag( appId + "_" + Type.APP_CLICK)
                .setType(Type.APP_CLICK)
                .setBegin(begin)
                .setClientId(appId)
                .setClientDomainId(app.getDomainId())
                .setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(W6sKt.getCtxApp()));
    }

    public static LogItem.Builder newVisitClickBuilder(AppBundles appBundles) {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // The bundle id serves as both the key tag prefix and the client id. Domain, org and title
        // are read from the bundle.
        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag(appBundles.mBundleId + "_" + Type.APP_CLICK)
                .setType(Type.APP_CLICK)
                .setBegin(begin)
                .setClientId(appBundles.mBundleId)
                .setClientDomainId(appBundles.getDomainId())
                .setClientOrgCode(appBundles.mOrgId)
                .setClientName(appBundles.getTitleI18n(W6sKt.getCtxApp()));

    }


    /**
     * 打开APP数据
     *
     * @param app app应用
     */
    public static LogItem.Builder newVisitAppBuilder(App app){
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Unlike the click builder, there is no appname override here: the key tag and client id
        // always use app.getId() with APP_VISIT.
        return newBasicBuilder(W6sKt.getCtxApp())
                .setKeyTag( app.getId() + "_"  + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setBegin(begin)
                .setEnd(begin + 60000L)
                .setClientId(app.getId())
                .setClientDomainId(app.getDomainId())
                .setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(W6sKt.getCtxApp()));
    }

    public static LogItem.Builder newEnterWorkplusBuilder(Context context){
        // Adds only the host app's identity on top of the base fields: the configured profile,
        // domain, current org and app_name label. Key tag, type and begin are not set here.
        return newBasicBuilder(context)
                .setClientId (AtworkConfig.PROFILE)
                .setClientDomainId (AtworkConfig.DOMAIN_ID)
                .setClientOrgCode (PersonalShareInfo.getInstance().getCurrentOrg(context))
                .setClientName (context.getString(R.string.app_name));
    }


    private static LogItem.Builder newBasicBuilder(Context context){
        // Each call gets a fresh random UUID as its id. Build number and release both hold the
        // version code as a decimal string, so version code 42 gives "42" for both.
        LogItem.Builder builder = LogItem.newBuilder()
                .setId (UUID.randomUUID().toString())
                .setSystemModel (Build.MODEL)
                .setSystemVersion (Build.VERSION.RELEASE)
                .setProductVersion (AppUtil.getVersionName(context))
                .setPlatform (Platform.ANDROID)
                .setBuildNo (""+AppUtil.getVersionCode(context))
                .setRelease (""+AppUtil.getVersionCode(context))
                .setStatus (Status.NORMAL)
                .setIp (NetworkStatusUtil.getIpAddressPriorPublicNetwork())
                .setBundle (AppUtil.getPackageName(context));

        // Location is filled last. Every path through assembleLocationInfo sets country, province
        // and city.
        assembleLocationInfo(context, builder);

        return builder;
    }

    private static void assembleLocationInfo(Context context, LogItem.Builder builder) {
        // Uses one shared placeholder whenever the stored record is missing, the country is empty,
        // or both province and city are empty.
        LocationDataInfo locationDataInfo = CommonShareInfo.getLocationDataInfo(context);

        if(null == locationDataInfo){
            setUnknownLocationInfo(builder);
            return;
        }

        if(StringUtils.isEmpty(locationDataInfo.getCountry())){
            setUnknownLocationInfo(builder);
            return;
        }

        String province = locationDataInfo.getProvince();
        String city = locationDataInfo.getCity();

        if(StringUtils.isEmpty(province) && StringUtils.isEmpty(city)){
            setUnknownLocationInfo(builder);
            return;
        }

        // A missing province or city is copied from the other one. For example, an empty province
        // with city "上海市" makes both "上海市", and after trimming both become "上海".
        if(StringUtils.isEmpty(province)){
            province = city;
        }

        if(StringUtils.isEmpty(city)){
            city = province;
        }

        // Neither value is empty at this point, given the checks above.
        province = removeLocationInfoIllegalChar(province);
        city = removeLocationInfoIllegalChar(city);

        builder.setCountry(locationDataInfo.getCountry())
                .setProvince(province)
                .setCity(city);
    }

    private static String removeLocationInfoIllegalChar(String locationInfoData) {
        // Returns the input unchanged when neither 省 nor 市 occurs in it, including empty input.
        // Otherwise the final character is dropped, so "广东省" becomes "广东".
        if(-1 == locationInfoData.lastIndexOf("省") && -1 == locationInfoData.lastIndexOf("市")){
            return locationInfoData;
        }

        String result = locationInfoData.substring(0, locationInfoData.length() - 1);
        return result;
    }

    private static void setUnknownLocationInfo(LogItem.Builder builder) {
        // Country, province and city all get the same placeholder text, so unknown locations share
        // one value.
        builder.setCountry("未知");
        builder.setProvince("未知");
        builder.setCity("未知");
    }
}
