package com.lorlezo.lib_model.Event;

/**
 * EventBus events without their own class; value/value2 carry the event's data.
 */
public enum EventEnum {
    EXPERIENCE_IMG_CLICK,
    JUMP_CIRCLE_CLICK,
    DETAIL_EXAM_CARD_SELECT,
    REFRESH_QUESTION_NOTE,
    QUANTITONG_CALL;

    private Object value;
    private Object value2;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue2() {
        return value2;
    }

    public void setValue2(Object value2) {
        this.value2 = value2;
    }
}
