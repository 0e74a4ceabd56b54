package com.torvimex.iba.biogasapp.model;

/**
 * A buyer's feedback, sent as three separate arguments of SubmitUserQuery.
 */
public class FeedbackDto {
    String Name;
    String Email;
    String Message;

    public FeedbackDto(String name, String email, String message) {
        Name = name;
        Email = email;
        Message = message;
    }

    public String getName() {
        return Name;
    }

    public String getEmail() {
        return Email;
    }

    public String getMessage() {
        return Message;
    }
}
