/*
 * Holds one body-fat scale measurement as plain int fields with getters and setters, so a record
 * can be serialized and passed around whole. SourcesUtil.returnSourcesAdipose fills every measured
 * field and the time parts from a 25-byte frame. _id, user and create_time are left for other code
 * to set.
 */
package xhc.phone.ehome.health.entitys;

import java.io.Serializable;

/**
 * 体脂仪一条测量记录。数值按设备单位保存：体重、BMI、脂肪率、水分、肌肉、骨量为十分之一，内脏脂肪和基础代谢为整数。
 */
public class AdiposeEntity implements Serializable {
	private int _id;
	private int user;			//使用者id，未选择用户时为-1
	/**
	 * Tenths of the device unit: weight bytes 02 8F give 655, which reads as 65.5.
	 */
	private int weight;			//体重
	private int bmi;			//身体质量指数
	private int fat;			//脂肪率
	private int water;			//水分
	private int muscle;			//肌肉量
	/**
	 * Bone comes from a single frame byte, so it holds 0 to 255 tenths, unlike the two-byte fields
	 * above.
	 */
	private int bone;			//骨量
	private int viscera;		//内脏脂肪
	private int kcal;			//基础代谢
	/**
	 * Time parts as the scale reported them, with no range check. The year is a two-byte value;
	 * month, day, hour and minute are one byte each.
	 */
	private int year, month, day, hours, minute;	//测量时间
	private String create_time;

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getUser() {
		return user;
	}
	public void setUser(int user) {
		this.user = user;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getBmi() {
		return bmi;
	}
	public void setBmi(int bmi) {
		this.bmi = bmi;
	}
	public int getFat() {
		return fat;
	}
	public void setFat(int fat) {
		this.fat = fat;
	}
	public int getWater() {
		return water;
	}
	public void setWater(int water) {
		this.water = water;
	}
	public int getMuscle() {
		return muscle;
	}
	public void setMuscle(int muscle) {
		this.muscle = muscle;
	}
	public int getBone() {
		return bone;
	}
	public void setBone(int bone) {
		this.bone = bone;
	}
	public int getViscera() {
		return viscera;
	}
	public void setViscera(int viscera) {
		this.viscera = viscera;
	}
	public int getKcal() {
		return kcal;
	}
	public void setKcal(int kcal) {
		this.kcal = kcal;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getHours() {
		return hours;
	}
	public void setHours(int hours) {
		this.hours = hours;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
