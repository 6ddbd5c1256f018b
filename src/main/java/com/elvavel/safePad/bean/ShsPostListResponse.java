/*
 * Adds a PositionBean list payload to BaseResponse; getData returns that same list, or null if
 * unset.
 */
package com.elvavel.safePad.bean;

import java.util.List;

public class ShsPostListResponse extends BaseResponse {

    private List<PositionBean> data;

    public List<PositionBean> getData() {
        return data;
    }

    public void setData(List<PositionBean> data) {
        this.data = data;
    }
}
