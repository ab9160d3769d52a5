/*
 * Plugin contract for user accounts. Login, logout, permission changes and user-info refresh each
 * finish later through their own single-method listener, which receives an SDKError. Login status
 * and user info are read directly, without a listener.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.SDKError;
import com.dranedex.hippo.struct.UserInfo;

public interface ILoginService extends IPlugin
{
    public interface LoginListener
    {
        void onLoginOver(SDKError error);
    }

    public interface LogoutListener
    {
        void onLogoutOver(SDKError error);
    }

    public interface ChangePermissionListener
    {
        void onChangePermissionOver(SDKError error);
    }

    public interface RefreshUserListener
    {
        void onRefreshUserOver(SDKError error);
    }

    public int getUserLoginStatus();
    public void login(int[] permissions, LoginListener listener);
    public void logout(LogoutListener listener);
    public void changePermission(int[] permissions, ChangePermissionListener listener);
    public void refreshUserInfo(RefreshUserListener listener);
    public UserInfo getUserInfo();
}
