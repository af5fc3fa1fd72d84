package com.example.wygxw.event;

import com.example.wygxw.bean.DataInfo;

/** Posted when an item changed: the lists holding it replace the row at position. */
public class UpdateListEvent {
    private DataInfo dataInfo;
    /**
     * Reads 0 when never set, so the first row would be replaced.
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
