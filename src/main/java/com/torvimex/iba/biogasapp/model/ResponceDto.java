/*
 * Read-only message and status code; nothing here assigns either field.
 */
package com.torvimex.iba.biogasapp.model;

public class ResponceDto {
    String Message;
    String StatusCode;

    public String getMessage() {
        return Message;
    }

    public String getStatusCode() {
        return StatusCode;
    }
}
