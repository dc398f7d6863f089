/*
 * Shared constants holding the mail account password and sender address.
 */
package com.lorletia.navigationview;

public class MailConfig
{
    public static final String PASSWORD = "YOUR_MAIL_PASSWORD", EMAIL = "noreply@mailer.example";
}
