/*
 * Comparison operators for conditions, held as literal strings, so "<=" and ">=" are single
 * two-character values.
 */
package xhc.smarthome;

public class XHC_ConditionFinalManger {
	
	public static final String less_than = "<";                   //小于
	
	public static final String greater_than = ">";                 //大于
	
	public static final String equal = "=";                           //等于
	
	public static final String less_than_equal = "<=";                //小于等于
	
	public static final String greater_than_equal = ">=";             //大于等于
}
