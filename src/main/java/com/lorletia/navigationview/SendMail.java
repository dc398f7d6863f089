package com.lorletia.navigationview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.pridazo.applnhr.R;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail from MailConfig.EMAIL over authenticated SMTP, with a progress dialog
 * while it runs and a Toast afterwards. The server is taken from the System properties
 * "mail.smtp.host" and "mail.smtp.port"; STARTTLS is used with the default host only.
 */
public class SendMail extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = SendMail.class.getSimpleName();
    private static final String DEFAULT_HOST = "smtp.gmail.com";

    private final Activity m_Context;
    private final String m_szEmail, m_szCc, m_szSubject, m_szMessage;
    private ProgressDialog m_Dialog;

    public SendMail(Activity context, String email, String cc, String subject, String message) {
        this.m_Context = context;
        this.m_szEmail = email;
        this.m_szCc = cc;
        this.m_szSubject = subject;
        this.m_szMessage = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        m_Dialog = ProgressDialog.show(m_Context, null, m_Context.getString(R.string.mail_sending), true, false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String host = System.getProperty("mail.smtp.host", DEFAULT_HOST);
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", String.valueOf(DEFAULT_HOST.equals(host)));

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(MailConfig.EMAIL, MailConfig.PASSWORD);
            }
        });

        try {
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(MailConfig.EMAIL));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(m_szEmail));
            mm.addRecipient(Message.RecipientType.CC, new InternetAddress(m_szCc));
            mm.setSubject(m_szSubject);
            mm.setContent(m_szMessage, "text/html; charset=utf-8");
            Transport.send(mm);
            return true;
        } catch (MessagingException e) {
            Log.e(TAG, "Mail not sent: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        super.onPostExecute(sent);
        m_Dialog.dismiss();
        Toast.makeText(m_Context, sent ? R.string.mail_request_sent : R.string.mail_request_failed, Toast.LENGTH_LONG).show();
    }
}
