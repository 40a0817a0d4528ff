package xhc.phone.ehome.voice.commons;

/**
 * package_name is xhc.phone.ehome.voice.commons. <br>
 * class_name is ResourceUserInterface. <br>
 */
public interface ResourceUserInterface{

}
