package com.lorletia.navigationview.datastorage;

/**
 * Holds the profile fields last returned by the server. Marital status and children are stored
 * but nothing reads them back.
 */
public class CProfileViewDataStorage {

    private static CProfileViewDataStorage s_m_ProfileViewDataStorage = null;
    private static String s_szFirstName;
    private static String s_szLastName;
    private static String s_szDOB;
    private static String m_Education;
    private static String s_szProfession;
    private static String s_szMartialStatus;
    private static String s_szChildren;
    private static String s_szEmail;

    public static CProfileViewDataStorage getInstance(){
        if(s_m_ProfileViewDataStorage ==null){
            s_m_ProfileViewDataStorage=new CProfileViewDataStorage();
        }
        return s_m_ProfileViewDataStorage;
    }

    public String getS_szFirstName() {
        return s_szFirstName;
    }

    public void setS_szFirstName(String i_szFirstName) {
        CProfileViewDataStorage.s_szFirstName = i_szFirstName;
    }

    public String getS_szLastName() {
        return s_szLastName;
    }

    public void setS_szLastName(String i_szLastName) {
        CProfileViewDataStorage.s_szLastName = i_szLastName;
    }

    public String getS_szDOB() {
        return s_szDOB;
    }

    public void setS_szDOB(String i_szDOB) {
        CProfileViewDataStorage.s_szDOB = i_szDOB;
    }

    public String getM_Education() {
        return m_Education;
    }

    public void setM_Education(String i_szEducation) {
        CProfileViewDataStorage.m_Education = i_szEducation;
    }

    public String getS_szProfession() {
        return s_szProfession;
    }

    public void setS_szProfession(String i_szProfession) {
        CProfileViewDataStorage.s_szProfession = i_szProfession;
    }

    public void setS_szMartialStatus(String i_szMartialStatus) {
        CProfileViewDataStorage.s_szMartialStatus = i_szMartialStatus;
    }

    public void setS_szChildren(String i_szChildren) {
        CProfileViewDataStorage.s_szChildren = i_szChildren;
    }

    public String getS_szEmail() {
        return s_szEmail;
    }

    public void setS_szEmail(String i_szEmail) {
        CProfileViewDataStorage.s_szEmail = i_szEmail;
    }
}
