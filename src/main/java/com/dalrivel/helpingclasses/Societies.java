/*
 * Holder for one society: its ParseObject plus title, initial, school, standsfor and url strings,
 * with no setters. The constructor takes them in the order title, initial, school, standsfor, url,
 * and the no-argument constructor leaves all of them null.
 */
package com.dalrivel.helpingclasses;

import com.parse.ParseObject;

public class Societies {
private ParseObject society;
private String title;
private String initial;
private String standsfor;
private String school;
private String url;


public Societies(ParseObject society, String title, String initial,String school, String standsfor, String url) {
	super();
	this.society = society;
	this.title = title;
	this.standsfor = standsfor;
	this.school = school;
	this.url = url;
	this.initial = initial;
	
}

public Societies() {
	super();
}

public ParseObject getSociety() {
	return society;
}

public String getTitle() {
	return title;
}

public String getUrl() {
	return url;
}

public String getInitial() {
	return initial;
}

public String getStandsfor() {
	return standsfor;
}


public String getSchool() {
	return school;
}
}
