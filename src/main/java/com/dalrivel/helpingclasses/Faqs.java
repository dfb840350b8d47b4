/*
 * Holder for one FAQ entry: its ParseObject plus name, question, photo url, date and gender
 * strings, fixed at construction since there are no setters. The five-argument constructor leaves
 * date null and the no-argument one leaves every field null. Both constructors take name before
 * question, and url before date and gender.
 */
package com.dalrivel.helpingclasses;

import com.parse.ParseObject;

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

public Faqs(ParseObject faq,String name, String question, String url,String date, String gender) {
	super();
	this.faq = faq;
	this.url = url;
	this.name = name;
	this.date = date;
	this.question = question;
	this.gender = gender;
}
public Faqs(ParseObject faq,String name, String question, String url,String gender) {
	super();
	this.faq = faq;
	this.url = url;
	this.name = name;
	this.question = question;
	this.gender = gender;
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
