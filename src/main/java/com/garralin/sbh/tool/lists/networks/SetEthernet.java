/*
 * Configures wired Ethernet addressing through Android system settings and four files under
 * /data/misc/ethernet. The getters read the stored mode flag and static address fields back from
 * Settings.System, while write_ethernet and write_ethernet_dynamic change them. Both writers set
 * the secure "ethernet_on" flag to 0 first and to 1 last, so the interface is switched off and
 * back on around each update. Every file write goes through one static stream field, which each
 * write reopens and closeFout closes before the next file is opened.
 */
package com.garralin.sbh.tool.lists.networks;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设置以太网ip相关对象
 */
public class SetEthernet {
    /**
     * Shared by all four file writes in write_ethernet; it is reassigned for each file and closed
     * through closeFout before the next assignment.
     */
    private static FileOutputStream ethernet_fout;

    /**
     * Each of these four paths receives one raw value as plain bytes with no newline, replacing
     * any earlier content.
     */
    private static String ethernet_factory_ip = "/data/misc/ethernet/test_ip";

    private static String ethernet_factory_gw = "/data/misc/ethernet/test_gw";

    private static String ethernet_factory_netmask = "/data/misc/ethernet/test_netmask";

    private static String ethernet_factory_dns =
            "/data/misc/ethernet/test_dns1";

    /**
     * 读取网络状态 0=动态获取，1=静态设置
     *
     * @return 0=动态;1=静态;default:0
     */
    public static int getIsStaticIp(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int isStaticIP = 0;
        try {
            // A missing key throws instead of returning a default, so the catch leaves isStaticIP
            // at 0; a device never configured reports dynamic mode.
            isStaticIP =
                    Settings.System.getInt(contentResolver,
                            "ethernet_use_static_ip");
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        return isStaticIP;
    }

    /**
     * 读取ip地址
     */
    public static String getStaticIp(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Returns null when the key has never been written, for example before write_ethernet has
        // run once; the other three getters behave the same.
        String getStaticIp =
                Settings.System.getString(contentResolver,
                        "ethernet_static_ip");
        return getStaticIp;
    }

    /**
     * 读取网关地址
     */
    public static String getGateway(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String getGateway =
                Settings.System.getString(contentResolver,
                        "ethernet_static_gateway");
        return getGateway;
    }

    /**
     * 读取掩码地址
     */
    public static String getNetmask(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String getNetmask =
                Settings.System.getString(contentResolver,
                        "ethernet_static_netmask");
        return getNetmask;
    }

    /**
     * 读取dns地址
     */
    public static String getDNS(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String getDNS =
                Settings.System.getString(contentResolver,
                        "ethernet_static_dns1");
        return getDNS;
    }

    /**
     * 写静态地址
     */
    public static void write_ethernet(Context context, String ip, String yanMa,
            String gatwayIp, String DNS) {
        // If any of the four values is null, nothing is written and the interface flag is left
        // untouched; empty strings still pass this check.
        if (ip != null && yanMa != null && gatwayIp != null && DNS != null) {

            // Turns the interface off before the addresses change; it is set back to 1 only at the
            // end of this block.
            Settings.Secure.putInt(context.getContentResolver(), "ethernet_on",
                    0);

            // Pre-creates the file; an IOException here is only printed, and the open below still
            // tries on its own.
            File f = new File(ethernet_factory_ip);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                // Opening without append truncates the file, so it ends up holding exactly the ip
                // string in the platform default charset.
                ethernet_fout = new FileOutputStream(ethernet_factory_ip);
                try {
                    ethernet_fout.write(ip.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the write failed, so the shared stream is closed before
                    // the gateway file reuses the field.
                    closeFout();
                }
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the method moves on to the next file and still
                // saves the settings below.
                e.printStackTrace();
            }

            File f1 = new File(ethernet_factory_gw);
            if (!f1.exists()) {
                try {
                    f1.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                ethernet_fout = new FileOutputStream(ethernet_factory_gw);
                try {
                    ethernet_fout.write(gatwayIp.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeFout();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            File f2 = new File(ethernet_factory_netmask);
            if (!f2.exists()) {
                try {
                    f2.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                ethernet_fout = new FileOutputStream(ethernet_factory_netmask);
                try {
                    ethernet_fout.write(yanMa.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeFout();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            File f3 = new File(ethernet_factory_dns);
            if (!f3.exists()) {
                try {
                    f3.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                ethernet_fout = new FileOutputStream(ethernet_factory_dns);
                try {
                    ethernet_fout.write(DNS.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeFout();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The settings are saved even when a file write failed, since every I/O error above is
            // caught and only printed.
            saveIpSettingsInfo(context, ip, yanMa, gatwayIp, DNS);
            // Re-enables the interface only after the files and settings hold the new values.
            Settings.Secure.putInt(context.getContentResolver(),
                    "ethernet_on", 1);
        }
    }

    /**
     * 写动态获取
     */
    public static void write_ethernet_dynamic(Context context) {

        // Only clears the static-mode flag; the stored ip, gateway, netmask and DNS settings and
        // the files are kept, so getStaticIp and the other getters still return the last static
        // values.
        Settings.Secure.putInt(context.getContentResolver(), "ethernet_on", 0);

        Settings.System.putInt(context.getContentResolver(),
                "ethernet_use_static_ip", 0);

        Settings.Secure.putInt(context.getContentResolver(), "ethernet_on", 1);
    }

    /**
     * 从界面获取到ip之后保存到系统文件变量中去
     */
    private static void saveIpSettingsInfo(Context context, String ip,
            String yanMa, String gatwayIp, String DNS) {
        ContentResolver contentResolver = context.getContentResolver();
        Settings.System.putString(contentResolver, "ethernet_static_ip", ip);
        Settings.System.putString(contentResolver, "ethernet_static_gateway",
                gatwayIp);
        Settings.System.putString(contentResolver, "ethernet_static_netmask",
                yanMa);
        // Marks static mode, so getIsStaticIp returns 1 afterwards until write_ethernet_dynamic
        // resets it to 0.
        Settings.System.putInt(contentResolver, "ethernet_use_static_ip", 1);

        Settings.System.putString(contentResolver, "ethernet_static_dns1", DNS);

    }

    /**
     * Expects ethernet_fout to hold a stream that was just opened; it is called only from finally
     * blocks that follow a successful open.
     */
    private static void closeFout() {
        try {
            ethernet_fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
