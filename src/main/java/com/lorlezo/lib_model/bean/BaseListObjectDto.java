package com.lorlezo.lib_model.bean;

import java.util.ArrayList;

/**
 * Reply envelope whose payload is a JSON array in "data".
 */
public class BaseListObjectDto<T> extends BaseDto {
    public ArrayList<T> data = new ArrayList<>();

    public BaseListObjectDto() {
    }

    public ArrayList<T> getData() {
        return data;
    }
}
