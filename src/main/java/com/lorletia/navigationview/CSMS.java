/*
 * A plain mutable holder for one SMS message: ids, address, text, time, contact name and picture,
 * a count, a thread id, a type, a delivery status and a side flag, each read and written through
 * its own accessor.
 */
package com.lorletia.navigationview;

public class CSMS
{

	private static final String         m_kTAG             = CSMS.class.getSimpleName();

	private int                         m_nId;

	private String                      m_szAddress;

	private String                      m_szMsg;

	private String                      m_szTime;

	private String                      m_szName;

	private int                         m_nSms_ID;

	private String                      m_szCount;

	/**
	 * Public and without a setter, so callers assign it directly; getSide only reads it.
	 */
	public boolean                      m_blSide;

	private String                      m_szThreadID;

	public String	 m_contactPic;

	/**
	 * Public like m_contactPic and m_DeliverStatus, so it can be used directly as well as through
	 * getType and setType.
	 */
	public int		m_smsType;

	public int 		m_DeliverStatus;


	public int getType() {
		return this.m_smsType;
	}

	public String getImage() {
		return this.m_contactPic;
	}

	public void setImage(String image) {
		this.m_contactPic = image;
	}

	public int getId()
	{
		return m_nId;
	}

	public String getAddress()
	{
		return m_szAddress;
	}

	public String getMsg()
	{
		return m_szMsg;
	}

	public String getTime()
	{
		return m_szTime;
	}

	public String getName()
	{
		return m_szName;
	}

	/**
	 * Returns the count as the text given to setCount, with no parsing.
	 */
	public String getcount()
	{
		return m_szCount;
	}

	public int getSMSID()
	{
		return m_nSms_ID;
	}

	public boolean getSide()
	{
		return m_blSide;
	}

	public String getThreadID()
	{
		return m_szThreadID;
	}

	/**
	 * Reads m_DeliverStatus, the same field setReport writes.
	 */
	public int getReport()
	{
		return m_DeliverStatus;
	}
	// setters

	public void setReport(int deliver_type)
	{
		this.m_DeliverStatus =  deliver_type;
	}

	public void setType(int sms_type)
	{
		this.m_smsType = sms_type;
	}

	public void setId(int nId)
	{
		this.m_nId = nId;
	}

	public void setAddress(String szAddress)
	{
		this.m_szAddress = szAddress;
	}

	public void setMsg(String szMsg)
	{
		this.m_szMsg = szMsg;
	}

	public void setTime(String szTime)
	{
		this.m_szTime = szTime;
	}

	public void setName(String szName)
	{
		this.m_szName = szName;
	}

	public void setCount(String szCount)
	{
		this.m_szCount = szCount;
	}

	public void setSMSID(int nSmsId)
	{
		this.m_nSms_ID = nSmsId;
	}

	public void setThreadID(String threadID)
	{
		this.m_szThreadID = threadID;
	}

}
