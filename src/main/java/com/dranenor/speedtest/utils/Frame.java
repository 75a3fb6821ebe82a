/*
 * Mutable rectangle stored as an origin plus a size, with the left, top, right and bottom edges
 * derived from those four values.
 */
package com.dranenor.speedtest.utils;

import android.view.View;

public class Frame {
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	
	public Frame(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The bottom edge is derived: with y 10 and height 20 it returns 30.
	 */
	public int getB() {
		return y + height;
	}

	public int getHeight() {
		return height;
	}

	public int getL() {
		return x;
	}

	public int getR() {
		return x + width;
	}

	public int getT() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Places the view at this rectangle by passing it the derived edges in left, top, right,
	 * bottom order.
	 */
	public void layout(View view) {
		view.layout(getL(), getT(), getR(), getB());
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	public String toString() {
		return String.format("x=%d, y=%d, width=%d, height=%d", x, y, width, height);
	}
}
