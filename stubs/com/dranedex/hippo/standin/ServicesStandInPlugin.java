// Stand-in for the sign-in, ad and analytics services that the game would load as plugins: none of
// those services is part of this project. Loaded by className from the config like any plugin, it
// does the plain work: login keeps a user until logout, preload makes a unit ready to play once,
// trackEvent logs and records the event.
package com.dranedex.hippo.standin;

import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.IAdsService;
import com.dranedex.hippo.common.IDataStatService;
import com.dranedex.hippo.common.ILoginService;
import com.dranedex.hippo.common.Util;
import com.dranedex.hippo.struct.AdsUnitDefine;
import com.dranedex.hippo.struct.PARAMPlayAds;
import com.dranedex.hippo.struct.PARAMPreloadAds;
import com.dranedex.hippo.struct.RETFunctionCallResult;
import com.dranedex.hippo.struct.SDKError;
import com.dranedex.hippo.struct.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesStandInPlugin implements ILoginService, IAdsService, IDataStatService {
    /** Every tracked event, in order, as "eventType@secondsInUTC:info". */
    public static final List<String> trackedEvents = new ArrayList<String>();

    private String mPluginId = "ServicesStandIn@Hippo";
    private int[] mServices = new int[0];
    private UserInfo mUser;
    private final HashSet<String> mReadyUnits = new HashSet<String>();
    private final String mTrackeeId = UUID.randomUUID().toString();

    // parameter json example: {"id":"ServicesStandIn@Hippo","services":[3,4,5]}
    @Override
    public boolean createWithParam(String json) {
        try {
            JSONObject config = new JSONObject(json);
            mPluginId = config.optString("id", mPluginId);
            JSONArray services = config.getJSONArray("services");
            ArrayList<Integer> kept = new ArrayList<Integer>();
            for (int service = Constants.kUserLoginService; service <= Constants.kDataStatService; ++service) {
                if (Util.indexOf(services, service) >= 0)
                    kept.add(service);
            }
            mServices = Util.IntArrayListToArray(kept);
        } catch (Exception ex) {
            Util.warning("ServicesStandInPlugin.createWithParam error:", ex.toString(), ", json:", json);
        }
        return true;
    }

    @Override public boolean init() { return true; }
    @Override public boolean hasFunction(String functionName) { return false; }
    @Override public RETFunctionCallResult callFunction(String functionName, String param) { return null; }
    @Override public int[] getServices() { return mServices; }
    @Override public void dispose() { }
    @Override public String getPluginID() { return mPluginId; }
    @Override public String getPluginVersion() { return "1.0"; }
    @Override public String getPluginType() { return "com.dranedex.hippo.standin.ServicesStandInPlugin"; }

    // ILoginService
    @Override
    public int getUserLoginStatus() {
        return mUser == null ? Constants.kLoginStatusNotLogin : Constants.kLoginStatusUserLogin;
    }

    @Override
    public void login(int[] permissions, LoginListener listener) {
        mUser = new UserInfo();
        mUser.userId = UUID.randomUUID().toString();
        mUser.userName = "player";
        mUser.userToken = UUID.randomUUID().toString();
        mUser.status = Constants.kLoginStatusUserLogin;
        mUser.userPermissions = permissions;
        listener.onLoginOver(null);
    }

    @Override
    public void logout(LogoutListener listener) {
        mUser = null;
        listener.onLogoutOver(null);
    }

    @Override
    public void changePermission(int[] permissions, ChangePermissionListener listener) {
        if (mUser != null)
            mUser.userPermissions = permissions;
        listener.onChangePermissionOver(mUser == null ? notLogin() : null);
    }

    @Override
    public void refreshUserInfo(RefreshUserListener listener) {
        if (mUser != null)
            mUser.userToken = UUID.randomUUID().toString();
        listener.onRefreshUserOver(mUser == null ? notLogin() : null);
    }

    private static SDKError notLogin() {
        return Util.createSDKError(Constants.kErrorNotLogin, 0, "not logged in");
    }

    @Override
    public UserInfo getUserInfo() {
        return mUser;
    }

    // IAdsService
    @Override
    public void preloadAds(PARAMPreloadAds param) {
        mReadyUnits.add(param.adsUnit.unitId);
    }

    @Override
    public boolean isAdsReady(AdsUnitDefine unit) {
        return mReadyUnits.contains(unit.unitId);
    }

    @Override
    public boolean playAds(PARAMPlayAds param, PlayAdsListener listener) {
        if (!mReadyUnits.remove(param.adsUnit.unitId))
            return false;
        listener.onAdsReward();
        listener.onAdsPlayFinish(null);
        return true;
    }

    // IDataStatService
    @Override
    public void trackEvent(String eventType, long secondsInUTC, JSONObject info) {
        String event = eventType + "@" + secondsInUTC + ":" + info;
        Util.log("ServicesStandInPlugin.trackEvent ", event);
        trackedEvents.add(event);
    }

    @Override
    public String getTrackeeID() {
        return mTrackeeId;
    }
}
