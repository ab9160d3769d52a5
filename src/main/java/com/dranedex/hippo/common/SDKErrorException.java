/*
 * Wraps an SDKError in a checked exception, built either from an error number, channel error
 * number and message or from an existing SDKError, and toString prints all three fields.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.SDKError;

public class SDKErrorException extends Exception {
    public SDKError error = null;
    public SDKErrorException(int errno, int channelerrno, String msg){
        error = new SDKError();
        error.err = errno;
        error.channelErrno = channelerrno;
        error.errmsg = msg;
    }

    public SDKErrorException(SDKError err){
        error = err;
    }
    @Override
    public String toString() {
        return String.format("LibNewStart SDKError! errno:%d, channelerrno:%d, errmsg:%s",
                error.err, error.channelErrno, error.errmsg);
    }
 }
