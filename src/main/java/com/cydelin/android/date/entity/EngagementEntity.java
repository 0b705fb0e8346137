/*
 * Bundles an Engagement with its initiator, its participants and a per-entity state taken from the
 * STATE_ constants. Identity rests only on engagement.refrenceId.
 */
package com.cydelin.android.date.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EngagementEntity implements Serializable {

    private static final long serialVersionUID = 3870996042825440915L;

    public Engagement engagement;
    public ArrayList<Initiator> participants;
    public Initiator initiator;
    public Integer state;

    public static final int STATE_ING = 0;
    public static final int STATE_CANCLE = 1;
    public static final int STATE_AGREE = 2;
    public static final int STATE_REFUSE = 3;

    /**
     * Two entities with the same engagement.refrenceId are equal even when their participants or
     * state differ, so contains or remove on a list matches by id. hashCode is built from the same
     * id so that it agrees with this test.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EngagementEntity && engagement.refrenceId.equals(((EngagementEntity) o).engagement.refrenceId);
    }

    @Override
    public int hashCode() {
        return engagement.refrenceId.hashCode() + 629;
    }
}
