package com.dalrivel.helpingclasses;

import com.parse.ParseObject;

public class Societies {
private ParseObject society;
private String title;
private String initial;
private String standsfor;
private String school;
private String url;


/**
 * Argument order is init third and stand fifth; they fill initial and standsfor respectively.
 */
public Societies(ParseObject thisoci, String title, String init,String school, String stand, String url) {
	super();
	this.society = thisoci;
	this.title = title;
	this.standsfor = stand;
	this.school = school;
	this.url = url;
	this.initial = init;
	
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
