/*
 * Carries either a money total or a menu title, set by the matching constructor. The no-argument
 * form leaves totalmoney at 0.0 and menuTitle null.
 */
package io.cyroza.models;

public class UpdateMoney {
	public double totalmoney;
	public CharSequence menuTitle;
	/**
	 * Passing null throws NullPointerException when the Double is unboxed into the double field.
	 */
	public UpdateMoney(Double total_money) {
		this.totalmoney = total_money;
	}

	public UpdateMoney(CharSequence menu_title) {
		this.menuTitle = menu_title;
	}

	public UpdateMoney() {
	}

	public double getTotalmoney() {
		return totalmoney;
	}

	public CharSequence getMenuTitle(){
		return menuTitle;
	}
}
