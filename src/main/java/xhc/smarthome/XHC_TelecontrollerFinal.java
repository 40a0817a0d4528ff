/*
 * Names remote control key commands as string constants. The volume keys carry the symbols + and -
 * in their values rather than the words add or sub.
 */
package xhc.smarthome;

public class XHC_TelecontrollerFinal {

    public static final String UP = "up";
    public static final String DOWN= "down";
    public static final String LEFT= "left";
    public static final String RIGHT= "right";
    public static final String OK= "ok";
    public static final String BACK= "back";
    public static final String VOLUME_ADD= "volume+";
    public static final String VOLUME_SUB= "volume-";
    public static final String MUTE= "mute";

}
