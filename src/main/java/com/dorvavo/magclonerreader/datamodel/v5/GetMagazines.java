/*
 * A list of titles, read by Gson from {"value": [title, ...]}.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

public class GetMagazines {

    public ArrayList<Magazine> value;
}
