/*
 * Stand-in for the shunqinglib device vendor library's GlobalUtils (yh.org.shunqinglib), which no registry
 * serves: the serial number of the device the vendor's screens show.
 */
package yh.org.shunqinglib.utils;

public final class GlobalUtils {
    /** Serial (IMEI) of the device that LocationByGDActivity shows. */
    public static String DEIVER_SN;

    private GlobalUtils() {
    }
}
