/*
 * Holds only the state string of a parsed response, with a getter and no setter.
 */
package com.ralnerix.weijiaxiao.consts;

/**
 * 电子班牌是否开通："200" 开通，"201" 未开通
 */
public class ElectronBean {
    private String state;

    public String getState() {
        return state;
    }
}
