/*
 * Selectable item that carries an int value and a label; the label also serves as its title and
 * its string form.
 */
package com.work.app.common;

import com.work.app.bean.Entity;

public class SpinnerItem extends Entity implements Itemable {
	
	public int val;
	private String itemName = "无数据";
	
	public String getItemName() {
		return itemName;
	}
	
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Override
	public String getItemTitle() {
		return itemName;
	}
	
	@Override
	public String toString() {
		return itemName;
	}

}
