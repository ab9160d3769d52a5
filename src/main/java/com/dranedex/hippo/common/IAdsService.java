package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.AdsUnitDefine;
import com.dranedex.hippo.struct.PARAMPlayAds;
import com.dranedex.hippo.struct.PARAMPreloadAds;
import com.dranedex.hippo.struct.SDKError;

/**
 * Ad plugin contract used by AdsServiceCaller.
 */
public interface IAdsService extends IPlugin
{
    public interface PlayAdsListener
    {
        //receiver completely watched the reward ads, fully good
        void onAdsReward();

        //receiver play for the ads is finished, with or without completely watched the reward ads, see the ads
        //play errCode for detail
        void onAdsPlayFinish(SDKError error);
    }
    void preloadAds(PARAMPreloadAds param);
    boolean isAdsReady(AdsUnitDefine unit);
    /**
     * Return true only if this plugin takes the request; that stops other plugins trying.
     */
    boolean playAds(PARAMPlayAds param, PlayAdsListener listener);
}
