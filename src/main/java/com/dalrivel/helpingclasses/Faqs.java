package com.dalrivel.helpingclasses;

import com.parse.ParseObject;

/**
 * One FAQ entry together with its ParseObject and the asker's name, image url and gender.
 */
public class Faqs {
private ParseObject faq;
private String question;
private String name;
private String url;
private String gender;
private String date;

public String getDate() {
	return date;
}

public Faqs(ParseObject faq,String mem, String question, String url,String date, String gen) {
	super();
	this.faq = faq;
	this.url = url;
	this.name = mem;
	this.date = date;
	this.question = question;
	this.gender = gen;
}
/**
 * This constructor takes no date, so getDate returns null for objects built with it.
 */
public Faqs(ParseObject faq,String mem, String question, String url,String gen) {
	super();
	this.faq = faq;
	this.url = url;
	this.name = mem;
	this.question = question;
	this.gender = gen;
}

public Faqs() {
	super();
}

public ParseObject getFaq() {
	return faq;
}

public String getQuestion() {
	return question;
}

public String getUrl() {
	return url;
}

public String getName() {
	return name;
}

public String getGender() {
	return gender;
}
}
