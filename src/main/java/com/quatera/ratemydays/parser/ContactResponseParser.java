package com.quatera.ratemydays.parser;

/** The answer of createTicket, read by Gson. */
public class ContactResponseParser {
    public String status;
    public String message;
}
