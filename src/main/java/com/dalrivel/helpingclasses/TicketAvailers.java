package com.dalrivel.helpingclasses;

import com.parse.ParseObject;

public class TicketAvailers {
private ParseObject member;
private String name;
private String url;
private String email;
private String school;
private String batch;
private String contact;
private String gender;


/**
 * No ParseObject is taken and member is never assigned, so getMember always returns null. Year is
 * stored as batch and num as contact.
 */
public TicketAvailers( String name, String year,String num, String school,
		String email, String url,String gen) {
	super();
	this.url = url;
	this.name = name;
	this.batch = year;
	this.school = school;
	this.email = email;
	this.contact = num;
	this.gender = gen;
}



public TicketAvailers() {
	super();
}

public ParseObject getMember() {
	return member;
}

public String getName() {
	return name;
}

public String getEmail() {
	return email;
}

public String getUrl() {
	return url;
}
public String getSchool() {
	return school;
}

public String getContact() {
	return contact;
}
public String getBatch() {
	return batch;
}

public String getGender() {
	return gender;
}
}
