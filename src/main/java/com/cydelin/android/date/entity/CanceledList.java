/*
 * Serializable holder for a list of EngagementEntity objects, kept in the field cancleList.
 */
package com.cydelin.android.date.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CanceledList implements Serializable {

    private static final long serialVersionUID = -8717337011251486504L;

    public ArrayList<EngagementEntity> cancleList;

}
