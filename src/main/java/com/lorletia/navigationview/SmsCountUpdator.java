/*
 * Callback contract through which an implementer receives an updated inbox count.
 */
package com.lorletia.navigationview;

public interface SmsCountUpdator
{
    void updateInboxCount(int count);
}
