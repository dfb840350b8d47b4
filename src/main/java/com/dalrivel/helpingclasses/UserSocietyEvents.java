package com.dalrivel.helpingclasses;

/**
 * One event of a society as a member sees it: id, title, venue, date and time.
 */
public class UserSocietyEvents {
	private String id;
	private String title;
	private String venue;
	private String date;
	private String time;

	public UserSocietyEvents(String id, String title, String venue, String date, String time) {
		this.id = id;
		this.title = title;
		this.venue = venue;
		this.date = date;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getVenue() {
		return venue;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
}
