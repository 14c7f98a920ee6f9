package com.lorlezo.lib_model.bean.find;

import java.io.Serializable;

/**
 * An earlier order whose money can be deducted when upgrading to this goods item.
 */
public class GoodsOrder implements Serializable {
    // The is_ flags are public: Kotlin callers read them both as fields and through is_x().
    private String money;
    public String is_qtt_new;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIs_qtt_new() {
        return is_qtt_new;
    }

    public void setIs_qtt_new(String is_qtt_new) {
        this.is_qtt_new = is_qtt_new;
    }

    public String is_qtt_new() {
        return is_qtt_new;
    }
}
