/*
 * Applies the same bit arithmetic as XHC_Scene_DeviceScene to week values numbered from 1. For
 * example, oncheck1(0, 3) gives 4 and getWeekCheck(4, 3) is true.
 */
package xhc.smarthome;

public class XHC_week_SelectFinal {

    /**
     * 将第 week 位置1；
     */
    public static int oncheck1(int src, int week) {

        if(!(src >= 0 && week > 0))
            return -1;
        return src | (1 << (week - 1));
    }

    /**
     * 将置1的地方置回0；
     */
    public static int onuncheck0(int src, int week) {

        if(!(src >= 0 && week > 0))
            return -1;
        return src & ~(1 << (week - 1));
    }

    /**
     * 判断第 week 位是否为1
     *@param week start to 1;
     */
    public static boolean getWeekCheck(int src, int week) {

        // An empty set or a week below 1 reads as unchecked. A negative src is not rejected here,
        // unlike in the setters.
        if(src == 0 || week <= 0)
            return false;
        return ((src >> (week - 1)) & 0x1) == 1;
    }


}
