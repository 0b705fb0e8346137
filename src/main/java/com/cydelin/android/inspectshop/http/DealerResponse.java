package com.cydelin.android.inspectshop.http;

import com.cydelin.android.inspectshop.entity.DealerEntity;

import java.util.List;

/**
 * The back end's answer to the micro-app's power check (TXApi.getMicroAppAuth): the dealers that
 * the user may watch, each with its modules and its shops' cameras.
 */
public class DealerResponse {

    private List<DealerEntity> rows;

    public List<DealerEntity> getRows() {
        return rows;
    }

    public void setRows(List<DealerEntity> rows) {
        this.rows = rows;
    }
}
