/*
 * Treats an int as a bit set of scenes numbered from 1, with scene n at bit n-1. For example,
 * oncheck1(5, 2) gives 7 and onuncheck0(7, 1) gives 6.
 */
package xhc.smarthome;

public class XHC_Scene_DeviceScene {

    /**
     * 将第 sceneValue 位置1；
     */
    public static int oncheck1(int deviceCurrScene, int sceneValue) {
        // Returns -1 for a negative set or a scene below 1. Java shifts use only the low five
        // bits, so scene 33 acts like scene 1.
        if(!(deviceCurrScene >= 0 && sceneValue > 0)) {
            return -1;
        }
        return deviceCurrScene | (1 << (sceneValue - 1));
    }

    /**
     * 将置1的地方置回0；
     */
    public static int onuncheck0(int deviceCurrScene, int sceneValue) {

        if(!(deviceCurrScene >= 0 && sceneValue > 0))
            return -1;
        return deviceCurrScene & ~(1 << (sceneValue - 1));
    }

    /**
     * 判断第 sceneValue 位是否为1
     *@param sceneValue start to 1;
     */
    public static boolean getWeekCheck(int deviceCurrScene, int sceneValue) {

        if(deviceCurrScene == 0 || sceneValue <= 0) {
            return false;
        }
        return ((deviceCurrScene >> (sceneValue - 1)) & 0x1) == 1;
    }


}
