/*
 * The constructor is the only place in this class that sets the five fields, in the order name,
 * email, phone, subject, message, and each getter returns its field unchanged. No value is
 * checked, so null or empty input passes straight through.
 */
package com.torvimex.iba.biogasapp.model;

/**
 * An enquiry from the Contact Us form, sent as five separate arguments of SaveEnquiry.
 */
public class EnquiryDto {
    String Name;
    String Email;
    String Phone;
    String Subject;
    String Message;

    public EnquiryDto(String name, String email, String phone, String subject, String message) {
        Name = name;
        Email = email;
        Phone = phone;
        Subject = subject;
        Message = message;
    }

    public String getName() {
        return Name;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhone() {
        return Phone;
    }

    public String getSubject() {
        return Subject;
    }

    public String getMessage() {
        return Message;
    }
}
