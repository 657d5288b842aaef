package com.pelrator.dreamcloud;

/**
 * A field is reported missing only while it is null.
 */
public class RegistrationForm {
	Boolean hadLucidDream; // null, true and false
	Boolean gender; // null, true and false
	Integer birthday; //null or the birthday in Julian days
	Boolean termsAccepted; //null or true
}
