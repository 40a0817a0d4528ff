/*
 * Names the three kinds of control: single device, combined group, or scene.
 */
package xhc.smarthome;

public class XHC_ControlTypeFinalManger {

	public static final String SINGLE = "single";          //单品控制
	
	public static final String COMB = "comb";             //组合控制
	
	public static final String SCENE = "scene";           //场景控制
}
