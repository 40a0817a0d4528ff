/*
 * Holds one blood-pressure reading: systolic in show, diastolic in shu, and a rating text and a
 * time text, both kept as given strings.
 */
package xhc.phone.ehome.health.entitys;

/**
 * 血压记录：收缩压、舒张压、评级结果、时间
 */
public class Bloodentity {
	private int id;
	private int show;		//收缩压
	private int shu;		//舒张压
	/**
	 * Free text that nothing here checks against the two pressures.
	 */
	private String result;
	private String time;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getShow() {
		return show;
	}
	public void setShow(int show) {
		this.show = show;
	}
	public int getShu() {
		return shu;
	}
	public void setShu(int shu) {
		this.shu = shu;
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
