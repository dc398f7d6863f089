package com.lorletia.navigationview.datastorage;

/**
 * Entries of the registration country spinner. Entry 0 is the placeholder and has no code.
 */
public class CCountryListStorage {

    public static final CCountryStorage[] item = {new CCountryStorage("Select Country", null),

                                                new CCountryStorage("India", "IND"),
                                                new CCountryStorage("Australia", "AUS"),
                                                new CCountryStorage("Canada", "CAN"),
                                                new CCountryStorage("Singapore", "SGP"),
                                                new CCountryStorage("United Arab Emirates", "ARE"),
                                                new CCountryStorage("United Kingdom", "GBR"),
                                                new CCountryStorage("United States", "USA")};
}
