/*
 * Keeps one boolean check state for stored items, read by a package-private getter and set by a
 * public setter; it starts false.
 */
package com.lorletia.navigationview;

/**
 * Base class for stored items that carry a check state.
 */
class CStorageAtomAbstract
{

    private boolean m_bCheckState;

    /**
     * return status of object
     *
     * @return primitive boolean status
     */
    boolean getCheckState()
    {
        return this.m_bCheckState;
    }

    /**
     * set boolean status
     *
     * @param checked set boolean status
     */
    public void setCheckState(boolean checked)
    {
        this.m_bCheckState = checked;
    }

}
