/*
 * Process-wide static holder for state that screens share: the current society, event, discussion
 * and FAQ objects, the user's rank and status, and cached lists of events, discussions, members
 * and societies. Every field except the two constants is public and mutable, so any class can
 * overwrite a value. For example, the push receiver sets current_User_Rank to "Editor".
 */
package com.dalrivel.helpingclasses;

import android.graphics.drawable.Drawable;

import com.parse.ParseObject;

import java.util.List;

public class Const {
	public static String society ="";
	
	public static ParseObject society_ob;
	public static ParseObject current_Society_Object;
	
	public static ParseObject event_ob;
	
	public static ParseObject currentDiscussion;
	
	public static String current_User_Rank = "";
	public static String current_User_Status = "";
	
	public static Drawable member_d; 
	
	public static final int USER_ID = 0;
	public static final String USER_EMAIL="";
	
	/**
	 * Raised by the push receiver for each "com.dalrivel.newmessage" push.
	 */
	public static int newMessageCount = 0;
	
	public static ParseObject faq;
	
	public static List<ParseObject> Eves;
	public static List<ParseObject> Discs;
	public static List<Members> members;

	public static List<ParseObject> user_societies ;
}
