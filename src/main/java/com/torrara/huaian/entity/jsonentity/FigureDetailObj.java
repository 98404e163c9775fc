/*
 * Read-only detail with an original picture string, a title and a file content string.
 */
package com.torrara.huaian.entity.jsonentity;

public class FigureDetailObj {
	private String originalpic;
	private String title;
	private String fileContent;

	public String getOriginalpic() { return originalpic; }
	public String getTitle() { return title; }
	public String getFileContent() { return fileContent; }
}
