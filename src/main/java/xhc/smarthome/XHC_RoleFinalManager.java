/*
 * Lists the two role strings; PHONE equals the default of XHC_DeviceControl.role.
 */
package xhc.smarthome;

public class XHC_RoleFinalManager {

    /**
     * 用户角色
     */
    public static final String PHONE = "phone";
    public static final String PAD = "pad";


}
