/*
 * Holder for one ticket availer, read by ListAdapterForTicketAvailers to fill a row. The row uses
 * the name, the school and batch, the photo url, and the email and contact behind the two buttons.
 * A null contact makes that adapter hide the call button. The constructor order is name, batch,
 * contact, school, email, url, gender; because all are Strings, a swapped pair still compiles.
 */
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
 * No ParseObject is taken and member is never assigned, so getMember always returns null.
 */
public TicketAvailers( String name, String batch,String contact, String school,
		String email, String url,String gender) {
	super();
	this.url = url;
	this.name = name;
	this.batch = batch;
	this.school = school;
	this.email = email;
	this.contact = contact;
	this.gender = gender;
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
