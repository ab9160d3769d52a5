/*
 * Passes login-related requests to ILoginService plugins and sends the plugins' answers on to the
 * callback manager. Each listener-based method builds one MessageBase holding the caller's context
 * string. The plugin's listener then fills in that plugin's id and error and passes the message to
 * the matching process...Over method. The two query methods instead copy the plugin's answer into
 * a field from inside the walker and return it. Exceptions are logged and swallowed, so callers
 * see results only through callbacks or return values.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.MessageBase;
import com.dranedex.hippo.struct.SDKError;
import com.dranedex.hippo.struct.UserInfo;

public class LoginServiceCaller extends BaseServiceCaller {

    public LoginServiceCaller(PluginManager manager) {
        super(manager, Constants.kUserLoginService);
    }

    /**
     * Results are written from inside the anonymous walkers, which cannot assign the enclosing
     * method's locals. Each getter resets its field before walking, so an earlier call's value is
     * not returned.
     */
    private UserInfo _userInfoResult;
    private int _loginStatusResult;

    /**
     * The context string is copied unchanged into the MessageBase that reaches processLoginOver;
     * permission is passed straight to the plugin.
     */
    public void Plugin_login(int[] permission, String ctx)
    {
        Util.log("Plugin_login");

            try
            {
                final MessageBase retMsg = new MessageBase();
                retMsg.context = ctx;

                int founds = walkPlugins(new PluginManager.IPluginWalker<ILoginService>() {
                    @Override
                    public boolean visit(ILoginService s) {

                        final String pluginId = s.getPluginID();
                        s.login(permission,  new ILoginService.LoginListener() {
                            @Override
                            public void onLoginOver(SDKError error) {
                                // pluginId is captured for each visit before login starts, so the
                                // message names the plugin whose listener fired.
                                retMsg.pluginId = pluginId;
                                retMsg.error = error;
                                _manager.getCallbackManager().processLoginOver(retMsg);
                            }
                        });
                        // False stops the walk, so only the first login plugin gets the request.
                        return false;
                    }
                });
                // A zero count from walkPlugins means no login plugin was visited; the request is
                // then dropped with only a warning and no callback.
                if (founds == 0) Util.warning("Plugin_login called, but no plugin for this!");

            }catch(Exception ex)
            {
                // Any exception, including one thrown by a plugin during the visit, is logged and
                // the request gets no callback.
                Util.warning("Plugin_login called, but exception happened:", ex.getMessage());
                ex.printStackTrace();
                return;
            }
    }

    public void Plugin_logout(String ctx)
    {
        Util.log("Plugin_logout");

        try
        {
            final MessageBase retMsg = new MessageBase();
            retMsg.context = ctx;

            int founds = walkPlugins(new PluginManager.IPluginWalker<ILoginService>() {
                @Override
                public boolean visit(ILoginService s) {

                    final String pluginId = s.getPluginID();
                    s.logout(new ILoginService.LogoutListener() {
                        @Override
                        public void onLogoutOver(SDKError error) {
                            // Every visited plugin's listener writes into the same retMsg, so each
                            // callback overwrites pluginId and error of that one object.
                            // processLogoutOver receives it once per answering plugin.
                            retMsg.pluginId = pluginId;
                            retMsg.error = error;
                            _manager.getCallbackManager().processLogoutOver(retMsg);
                        }
                    });
                    // True here, unlike login, so every login plugin is asked to log out.
                    return true;
                }
            });
            if (founds == 0) Util.warning("Plugin_logout called, but no plugin for this!");

        }catch(Exception ex)
        {
            Util.warning("Plugin_logout called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
            return;
        }
    }

    public void Plugin_refreshUserInfo(String ctx)
    {
        Util.log("Plugin_refreshUserInfo");

        try
        {
            final MessageBase retMsg = new MessageBase();
            retMsg.context = ctx;

            int founds = walkPlugins(new PluginManager.IPluginWalker<ILoginService>() {
                @Override
                public boolean visit(ILoginService s) {
                    final String pluginId = s.getPluginID();
                    s.refreshUserInfo(new ILoginService.RefreshUserListener() {
                        @Override
                        public void onRefreshUserOver(SDKError error) {
                            retMsg.pluginId = pluginId;
                            retMsg.error = error;
                            _manager.getCallbackManager().processRefreshUserInfoOver(retMsg);
                        }
                    });
                    // True continues the walk, so as with logout every login plugin refreshes, and
                    // each answer reaches processRefreshUserInfoOver through the shared retMsg.
                    return true;
                }
            });
            if (founds == 0) Util.warning("Plugin_refreshUserInfo called, but no plugin for this!");

        }catch(Exception ex)
        {
            Util.warning("Plugin_logout called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
            return;
        }
    }

    /**
     * The permission array goes to the plugin unchanged; the answer reaches
     * processChangePermissionOver with the plugin's id and error.
     */
    public void Plugin_changePermission(int[] permission, String ctx)
    {
        Util.log("Plugin_changePermission");

        try
        {
            final MessageBase retMsg = new MessageBase();
            retMsg.context = ctx;

            int founds = walkPlugins(new PluginManager.IPluginWalker<ILoginService>() {
                @Override
                public boolean visit(ILoginService s) {
                    final String pluginId = s.getPluginID();
                    s.changePermission(permission, new ILoginService.ChangePermissionListener() {
                        @Override
                        public void onChangePermissionOver(SDKError error) {
                            retMsg.pluginId = pluginId;
                            retMsg.error = error;
                            _manager.getCallbackManager().processChangePermissionOver(retMsg);
                        }
                    });
                    // Returns false, as login does, so only the first login plugin is asked to
                    // change permissions.
                    return false;
                }
            });
            if (founds == 0) Util.warning("Plugin_changePermission called, but no plugin for this!");

        }catch(Exception ex)
        {
            Util.warning("Plugin_logout called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
            return;
        }
    }

    public String Plugin_getUserInfo()
    {
        Util.log("Plugin_getUserInfo");
        // Reset first, so that with no plugin, or an exception before the visit, the method
        // returns null.
        _userInfoResult = null;

        try
        {
            int founds = walkPlugins(new PluginManager.IPluginWalker<ILoginService>() {
                @Override
                public boolean visit(ILoginService s) {
                    // False stops the walk, so the first plugin visited gives the user info.
                    _userInfoResult = s.getUserInfo();
                    return false;
                }
            });
            if (founds == 0) Util.warning("Plugin_getUserInfo called, but no plugin for this!");

        }catch(Exception ex)
        {
            Util.warning("Plugin_getUserInfo called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }

        // no login plugin or no user info yet
        if (_userInfoResult == null) return null;

        // The user info is returned in its encoded form as a string, which the caller has to
        // decode.
        return _userInfoResult.encode().toString();
    }

    /**
     * Returns kLoginStatusUnknown when no plugin answers or an exception occurs.
     */
    public int Plugin_getUserLoginStatus()
    {
        Util.log("Plugin_getUserLoginStatus");
        _loginStatusResult = Constants.kLoginStatusUnknown;

        try
        {
            // The first plugin visited decides the status.
            int founds = walkPlugins(new PluginManager.IPluginWalker<ILoginService>() {
                @Override
                public boolean visit(ILoginService s) {
                    _loginStatusResult = s.getUserLoginStatus();
                    return false;
                }
            });

            if (founds == 0) Util.warning("Plugin_getUserLoginStatus called, but no plugin for this!");

        }catch(Exception ex)
        {
            Util.warning("Plugin_getUserLoginStatus called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }

        return _loginStatusResult;
    }
}
