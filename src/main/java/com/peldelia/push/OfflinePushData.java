/*
 * Keeps one peephole alert target in an eagerly created singleton that the push handlers write to.
 * Each call to setCatEyePush replaces the previous value, so only the latest alert is kept, and
 * null is accepted.
 */
package com.peldelia.push;

public class OfflinePushData {
    private static final OfflinePushData OFFLINE_PUSH_DATA = new OfflinePushData();

    private CatEyePush catEyePush;

    private OfflinePushData() {
    }

    public static OfflinePushData getInstance() {
        return OFFLINE_PUSH_DATA;
    }

    public CatEyePush getCatEyePush() {
        return catEyePush;
    }

    public void setCatEyePush(CatEyePush catEyePush) {
        this.catEyePush = catEyePush;
    }

    public static class CatEyePush {
        private String gatewayMac;
        private String cateEyeMac;
        /**
         * Defaults to false. AliMessageReceiver sets it true before logging into a gateway, while
         * AliVendorActivity leaves it false.
         */
        private boolean hasDeal = false;

        public CatEyePush() {

        }

        /**
         * Takes the gateway MAC first and the device id second, matching the order in which the
         * push handlers pass gatewaySn and devid.
         */
        public CatEyePush(String gatewayMac, String cateEyeMac) {
            this.gatewayMac = gatewayMac;
            this.cateEyeMac = cateEyeMac;
        }


        public String getGatewayMac() {
            return gatewayMac;
        }

        public void setGatewayMac(String gatewayMac) {
            this.gatewayMac = gatewayMac;
        }

        public String getCateEyeMac() {
            return cateEyeMac;
        }

        public void setCateEyeMac(String cateEyeMac) {
            this.cateEyeMac = cateEyeMac;
        }

        public boolean isHasDeal() {
            return hasDeal;
        }

        public void setHasDeal(boolean hasDeal) {
            this.hasDeal = hasDeal;
        }
    }
}
