package com.lorlezo.lib_model.bean;

/**
 * Reply envelope whose payload is one object (or a list typed by the caller) in "data".
 */
public class BaseObjectDto<T> extends BaseDto {
    public T data;

    public BaseObjectDto() {
    }

    public BaseObjectDto(String code, T data, String message, String server_time) {
        super(code, message, server_time);
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
