/*
 * Builds device command strings through a native library. Each public static method takes an
 * account, a room name, a device name and its device-specific arguments, prepends the shared
 * static role, and forwards everything to the private native method of the same name, returning
 * whatever string that method produces. The library is loaded once when the class is initialized,
 * so it must be on the library path before any method here is first used. Changing role affects
 * every later call, since no public method takes it as a parameter.
 */
package xhc.smarthome;

public class XHC_DeviceControl {

    /**
     * Shared by all public methods as the first native argument. It defaults to the same text as
     * XHC_RoleFinalManager.PHONE and can be set to XHC_RoleFinalManager.PAD.
     */
    public static String role = "phone";


    static {
        // Runs during class initialization, before any native method can be reached. If the
        // library cannot be found, UnsatisfiedLinkError is thrown and the class stays
        // uninitialized, so later uses fail with NoClassDefFoundError.
        System.loadLibrary("xhcsmarthome");
    }


    /**
     * Each native entry point takes role first and has a public overload with one fewer parameter,
     * so the two never clash and the wrappers resolve to these by argument count.
     */
    private static native String getCmdByLight(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd);

    /**
     * Dimmer, temperature, fresh air system, TV and air conditioning commands carry one extra int,
     * parament_num, after cmd, while light, curtain, socket and DVD commands take only cmd.
     */
    private static native String getCmdByDimmer(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num);

    private static native String getCmdByCurtain(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd);

    private static native String getCmdBySocket(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd);

    private static native String getCmdByTemperature(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num);

    private static native String getCmdByFreshAirSystem(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num);

    private static native String getCmdByTV(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num);

    private static native String getCmdByAircondition(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num);

    private static native String getCmdByDVD(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd);

    /**
     * Audio takes four ints after cmd in the order play_mode, audio_src_id, song_id, parament_num.
     * The wrapper passes them through in that order, and the compiler would not notice two of them
     * being swapped.
     */
    private static native String getCmdByAudio(
            String role,
            String account,
            String roomName,
            String devName,
            String cmd,
            int play_mode,
            int audio_src_id,
            int song_id,
            int parament_num);

    /**
     * Panel commands take an int dev_key in place of a cmd string.
     */
    private static native String getCmdByPanel(
            String role,
            String account,
            String roomName,
            String devName,
            int dev_key);


    public static String getCmdByLight(
            String account,
            String roomName,
            String devName,
            String cmd) {
        return getCmdByLight(role, account, roomName, devName, cmd);
    }

    public static String getCmdByDimmer(
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num) {
        return getCmdByDimmer(role, account, roomName, devName, cmd, parament_num);
    }

    public static String getCmdByCurtain(
            String account,
            String roomName,
            String devName,
            String cmd) {
        return getCmdByCurtain(role, account, roomName, devName, cmd);
    }

    public static String getCmdBySocket(
            String account,
            String roomName,
            String devName,
            String cmd) {
        return getCmdBySocket(role, account, roomName, devName, cmd);
    }

    public static String getCmdByTemperature(
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num) {
        return getCmdByTemperature(role, account, roomName, devName, cmd, parament_num);
    }

    public static String getCmdByFreshAirSystem(
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num) {
        return getCmdByFreshAirSystem(role, account, roomName, devName, cmd, parament_num);
    }

    public static String getCmdByTV(
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num) {
        return getCmdByTV(role, account, roomName, devName, cmd, parament_num);
    }

    public static String getCmdByAircondition(
            String account,
            String roomName,
            String devName,
            String cmd,
            int parament_num) {
        return getCmdByAircondition(role, account, roomName, devName, cmd, parament_num);
    }

    public static String getCmdByDVD(
            String account,
            String roomName,
            String devName,
            String cmd) {
        return getCmdByDVD(role, account, roomName, devName, cmd);
    }

    public static String getCmdByAudio(
            String account,
            String roomName,
            String devName,
            String cmd,
            int play_mode,
            int audio_src_id,
            int song_id,
            int parament_num) {
        return getCmdByAudio(role, account, roomName, devName, cmd, play_mode, audio_src_id, song_id, parament_num);
    }

    public static String getCmdByPanel(
            String account,
            String roomName,
            String devName,
            int dev_key) {
        return getCmdByPanel(role, account, roomName, devName, dev_key);
    }


}
