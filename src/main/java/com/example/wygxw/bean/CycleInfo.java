package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A ranking period for the hot lists: time is the number of days sent to the server, init marks the value set before any choice.
 */
public class CycleInfo implements Serializable {
    private String name;
    /**
     * A day count kept as text. It is sent to the server as it stands and not checked here.
     */
    private String time;
    private boolean selected;
    /**
     * init marks the period chosen before the user picks one; selected follows the current pick.
     */
    private boolean init;

    public String getName() {
        return this.name;
    }

    public String getTime() {
        return this.time;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isInit() {
        return this.init;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
