/*
 * Holds a name, score and detail string, all set once in the constructor. There are no setters, so
 * an item never changes after it is created.
 */
package com.torrara.huaian.model;

/** An app row of the sample adapters. */
public class AppItem {
	private String name, score, detail;

	public AppItem(String name, String score, String detail) {
		this.name = name;
		this.score = score;
		this.detail = detail;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getDetail() {
		return detail;
	}
}
