package com.lorlezo.lib_model.bean.find;

/**
 * Whether the user already bought this goods item ("1" = bought).
 */
public class ShopAlreadyButData {
    // The is_ flags are public: Kotlin callers read them both as fields and through is_x().
    public String is_buy;
    private String content;

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String is_buy() {
        return is_buy;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
