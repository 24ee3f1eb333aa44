package com.quatera.ratemydays.parser;

/** The answer of forgotpassword, read by Gson. */
public class ForgotPassParser {
    public boolean status;
    public String message;
}
