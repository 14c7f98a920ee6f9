package com.lorlezo.lib_model.bean.find;

import java.io.Serializable;

/**
 * A group-price rule: buying between min and max units costs price per unit.
 */
public class GrounpRule implements Serializable {
    private String min;
    private String max;
    private String price;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
