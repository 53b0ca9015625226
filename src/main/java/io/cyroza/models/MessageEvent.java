/*
 * Carries one of three values, chosen by which constructor is called: a doctor id, a money total
 * or a message text. The other fields keep their defaults, null or 0.0.
 */
package io.cyroza.models;

public class MessageEvent {

	public Integer newDoctorId;
	public double totalmoney;
	public String mMessage;

	public Integer getNewDoctorId() {
		return newDoctorId;
	}

	public MessageEvent(Integer newDoctorId) {
		this.newDoctorId = newDoctorId;
	}

	public MessageEvent(double totalmoney) {
		this.totalmoney = totalmoney;
	}

	public double getTotalmoney() {
		return totalmoney;
	}

	public MessageEvent(String message) {
		this.mMessage = message;
	}

	public String getmMessage() {
		return mMessage;
	}

}
