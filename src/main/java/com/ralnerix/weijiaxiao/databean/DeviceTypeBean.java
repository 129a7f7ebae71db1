/*
 * Response carrying an int state, its message text and an int device type code, with getters only.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 设备类型：1 几米，7 高德，8 4G手表，9 zzx，10 固话
 */
public class DeviceTypeBean extends BaseBean {
    private int state;
    private String state_msg;
    private int devicetype;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public int getDevicetype() {
        return devicetype;
    }
}
