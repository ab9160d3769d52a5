/*
 * Declares what every plugin offers: creation from a parameter string, init and dispose,
 * name-based function calls, its service ids and identity strings.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.RETFunctionCallResult;

public interface IPlugin {

    boolean createWithParam(String param);

    boolean init();

    boolean hasFunction(String functionName);
    RETFunctionCallResult callFunction(String functionName, String param);
    int[] getServices();

    void dispose();

    String getPluginID();
    String getPluginVersion();
    String getPluginType();
}
