package com.example.wygxw.event;

import com.example.wygxw.bean.DataInfo;

/** Posted when the follow state of an item's author changed: the row at position is updated. */
public class FollowEvent {
    private DataInfo dataInfo;
    /**
     * Index of the row in the receiving list. It reads 0 when never set, which is the first row.
     */
    private int position;

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
