/*
 * Keeps one mutable FishEyeParam for each device channel in a static map, created on the first
 * request with the default mode and mount. Callers change the returned object in place, so later
 * lookups for the same channel see those changes for as long as the process lives.
 */
package com.taltalia.qvfun.helper;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvplayer.publico.data.QvPlayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The fish-eye view of each channel: display mode and mount type. A channel starts in ball mode,
 * mounted upside down (on the ceiling); what the user picks is kept for the rest of the session, so
 * a player made again for the channel shows it the same way.
 */
public final class FishEyeHelper {
    /**
     * Entries are added and never removed, so there is one for each channel asked about in the
     * process.
     */
    private static final Map<String, FishEyeParam> PARAMS = new HashMap<>();

    private FishEyeHelper() {
    }

    public static FishEyeParam getFishEyeParam(Channel channel) {
        // For example, cid abc1 with channel 23 gives abc1/23, and cid abc12 with channel 3 gives
        // abc12/3. The separator keeps those two keys apart.
        String key = channel.getDevice().getCid() + "/" + channel.getChannelNum();
        FishEyeParam param = PARAMS.get(key);
        // On a miss a new param is created and stored, so every later call for the key returns
        // that same instance.
        if (param == null) {
            param = new FishEyeParam();
            PARAMS.put(key, param);
        }
        return param;
    }

    public static class FishEyeParam {
        /**
         * These defaults are what a channel shows until a setter changes them.
         */
        private EapilSingleFishPlayerType previewType = EapilSingleFishPlayerType.SINGLEFISH_BALL_MODE;
        private int previewFixType = QvPlayParams.PLAYFIXTYPEOFUPSIDEDOWNINSTALL;

        public EapilSingleFishPlayerType getPreviewEapilSingleFishPlayerType() {
            return previewType;
        }

        public void setPreviewEapilSingleFishPlayerType(EapilSingleFishPlayerType previewType) {
            this.previewType = previewType;
        }

        public int getPreviewFixType() {
            return previewFixType;
        }

        public void setPreviewFixType(int previewFixType) {
            this.previewFixType = previewFixType;
        }
    }
}
