package com.lorletia.navigationview;

/**
 * Plain holder for battery readings. Fields keep their Java defaults, 0 or null, until the
 * matching setter runs. Setters store values exactly as given, with no range or null check.
 */
public class BatteryStats {

    int m_bLevel, m_bTemperature, m_bVoltage;
    String m_bHealth, m_bTechnology, m_bStatus, m_bPlugged;

    public void setIsBatPresent(boolean isPresent) {
    }

    public int getbVoltage() {
        return m_bVoltage;
    }

    public void setbVoltage(int bVoltage) {
        this.m_bVoltage = bVoltage;
    }

    public int getbLevel() {
        return m_bLevel;
    }

    public void setbLevel(int bLevel) {
        this.m_bLevel = bLevel;
    }

    public int getbTemperature() {
        return m_bTemperature;
    }

    public void setbTemperature(int bTemperature) {

        this.m_bTemperature = bTemperature;
    }

    public void setbHealth(String bHealth) {
        this.m_bHealth = bHealth;
    }

    public void setbStatus(String m_bStatus) {
        this.m_bStatus = m_bStatus;
    }

    public String getbTechnology() {
        return m_bTechnology;
    }

    public void setbTechnology(String m_bTechnology) {
        this.m_bTechnology = m_bTechnology;
    }

    public void setbPlugged(String bPlugged) {
        this.m_bPlugged = bPlugged;
    }
    public String getbPlugged() {
        return m_bPlugged;
    }
    public String getbStatus() {
        return m_bStatus;
    }
}
