package com.lorletia.navigationview;

/**
 * Adds no state or behavior; everything comes from CContact.
 */
public class CAdultTraces extends CContact {
}
