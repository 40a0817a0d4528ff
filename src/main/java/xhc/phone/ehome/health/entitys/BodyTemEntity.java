/*
 * Holds one body-temperature reading. Temperature, result and time are all strings, so formatting
 * and units are up to the code that fills them.
 */
package xhc.phone.ehome.health.entitys;

/**
 * 体温记录：体温、结果、时间
 */
public class BodyTemEntity {
	private int id;
	private String tem;
	private String result;
	private String time;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTem() {
		return tem;
	}
	public void setTem(String tem) {
		this.tem = tem;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
