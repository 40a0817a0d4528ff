/*
 * Defines the device category names as string constants. Because they are compile-time constants,
 * changing a value needs the classes that depend on them to be recompiled.
 */
package xhc.smarthome;

public class XHC_RiuClassTypeFinal {
    //设备类别
    public static final String RF = "rf";
    public static final String A9_RF ="a9_rf";
    public static final String ZIGBEE = "zigbee";
    public static final String BSPH_MUSIC = "bsph_music";
    public static final String SAFE_WIRED = "safe_wired";
    public static final String SAFE_WIRELESS = "safe_wireless";
    public static final String SAFE_BUILTIN = "safe_builtin";
}
