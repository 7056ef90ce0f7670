/*
 * Plain holder for an alert comment's title, date and image.
 */
package com.fenlanex;

public class alert_comment_item {

	private String alert_comment_title;
	private String alert_comment_date;
	 private String alert_comment_img;
}
