/*
 * Holder for one society member: its ParseObject and nine strings, fixed at construction since
 * there are no setters; the no-argument constructor leaves them all null. The constructor's
 * parameter order (name, batch, contact, school, email, url, rank, status, gender) differs from
 * the order the fields are declared in. Because all of them are Strings, swapping two arguments
 * still compiles and silently mislabels the data.
 */
package com.dalrivel.helpingclasses;

import com.parse.ParseObject;

public class Members {
private ParseObject member;
private String name;
private String url;
private String rank;
private String status;
private String email;
private String school;
private String batch;
private String contact;
private String gender;


/**
 * Callers must keep this argument order.
 */
public Members(ParseObject member, String name, String batch,String contact, String school,
		String email, String url,String rank,String status, String gender) {
	super();
	this.member = member;
	this.url = url;
	this.name = name;
	this.rank = rank;
	this.status = status;
	this.batch = batch;
	this.school = school;
	this.email = email;
	this.contact = contact;
	this.gender = gender;
}



public Members() {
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

public String getRank() {
	return rank;
}

public String getStatus() {
	return status;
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
