/*
 * Holds one result category: its header text, type code and matching items.
 */
package com.oblalio.sdk.home.search;

import java.util.List;

public class SearchBean {

    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_GROUP = 1;
    
    public String typeName;
    public int typeIndex;

    public List<?> childData;

}
