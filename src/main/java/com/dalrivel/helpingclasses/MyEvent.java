/*
 * Holder for one event's display data. Its two filling constructors set different subsets. The
 * first takes the ParseObject and strength and leaves createDate null. The second takes createDate
 * and leaves event and strength null. A caller of getEvent, getStrength or getCreateDate must know
 * which constructor built the object, and the no-argument one leaves everything null.
 */
package com.dalrivel.helpingclasses;

import com.parse.ParseObject;

import java.util.Date;

public class MyEvent {
	private String society;
	private String title;
	private String date;
	private String time;
	private String id;
	private Date createDate;
	private String strength;
	private ParseObject event;
	private String initial;
	
	
	/**
	 * This constructor leaves createDate null.
	 */
	public MyEvent(ParseObject event,String society, String title,String initial, String date, String time, String strength, String id) {
		super();
		this.event=event;
		this.society = society;
		this.title = title;
		this.date = date;
		this.time = time;
		this.id = id;
		this.strength = strength;
		this.initial = initial;
	}
	
	/**
	 * Unlike the first constructor, id comes right before createDate here, and there is no
	 * strength parameter.
	 */
	public MyEvent(String society, String title,String initial, String date, String time, String id, Date createDate) {
		super();
		this.society = society;
		this.title = title;
		this.date = date;
		this.time = time;
		this.id = id;
		this.createDate = createDate;
		this.initial = initial;
	}


	public MyEvent() {
		super();
	}
	
	public Date getCreateDate() {
		return createDate;
	}

	public ParseObject getEvent() {
		return event;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}


	public String getInitial() {
		return initial;
	}

	public  String getSociety() {
		return society;
	}
	public String getStrength() {
		return strength;
	}
	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
}
