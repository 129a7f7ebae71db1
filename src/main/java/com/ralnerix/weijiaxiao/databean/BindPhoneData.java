/*
 * Carries four fixed name-and-number slots for a device's family numbers, where slot n pairs nameN
 * with numberN.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 设备亲情号码（四组名称和号码）
 */
public class BindPhoneData extends BaseBean {
    /**
     * Only getters exist and the class never assigns these fields, so any slot that was not filled
     * reads back as null.
     */
    private String name1;
    private String number1;
    private String name2;
    private String number2;
    private String name3;
    private String number3;
    private String name4;
    private String number4;

    public String getName1() {
        return name1;
    }

    public String getNumber1() {
        return number1;
    }

    public String getName2() {
        return name2;
    }

    public String getNumber2() {
        return number2;
    }

    public String getName3() {
        return name3;
    }

    public String getNumber3() {
        return number3;
    }

    public String getName4() {
        return name4;
    }

    public String getNumber4() {
        return number4;
    }
}
