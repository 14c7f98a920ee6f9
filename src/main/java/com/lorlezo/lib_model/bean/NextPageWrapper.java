package com.lorlezo.lib_model.bean;

import java.util.ArrayList;

/**
 * One page of a paged list: the items and whether another page follows ("1") or not ("0").
 */
public class NextPageWrapper<T> {
    public ArrayList<T> list = new ArrayList<>();
    public String next_page = "0";

    public ArrayList<T> getList() {
        return list;
    }

    public String getNext_page() {
        return next_page;
    }
}
