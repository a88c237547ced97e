/*
 * Groups device checks under Devices; each isX method asks is for its lowercase names.
 */
package com.lk361.flutter_plugin_amp;

import android.os.Build;

public class Utils {

    /**
     * The phone's maker, from Build's manufacturer or brand.
     */
    public static class Devices {

        /**
         * Lowercases manufacturer and brand, turning a null one into an empty string, and needs an
         * exact match with either one. A brand of Redmi passes isXiaomi, but a value with extra
         * words, such as huawei inc, matches no name.
         */
        private static boolean is(String... names) {
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
            for (String name : names) {
                if (manufacturer.equals(name) || brand.equals(name)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isHuawei() {
            // Honor devices count as Huawei, so a brand of HONOR also returns true.
            return is("huawei", "honor");
        }

        public static boolean isXiaomi() {
            return is("xiaomi", "redmi");
        }

        public static boolean isOPPO() {
            // Realme and OnePlus devices are grouped with OPPO.
            return is("oppo", "realme", "oneplus");
        }

        public static boolean isVIVO() {
            return is("vivo", "iqoo");
        }

        public static boolean isMeizu() {
            return is("meizu");
        }

        public static boolean isSamsung() {
            return is("samsung");
        }

        public static boolean isLeTV() {
            return is("letv");
        }

        public static boolean isSmartisan() {
            return is("smartisan");
        }

        public static boolean isZTE() {
            return is("zte");
        }

        public static boolean isLENOVO() {
            return is("lenovo");
        }

        public static boolean isNUBIA() {
            return is("nubia");
        }
    }
}
