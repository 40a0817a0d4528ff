/*
 * Maps three community message kinds to fixed int codes 1 to 3, read through getValue.
 */
package xhc.phone.ehome.main.enums;

public enum  CommuntityMsgEnum {

	
    bill(1),
    bulletin(2),
    notice(3);
	
	private final int value;
	
	private CommuntityMsgEnum(int value){
		
		this.value=value;
	}
	
	public int getValue(){
		
		return value;
		
	}
}
