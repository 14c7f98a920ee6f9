package com.lorlezo.lib_model.base.interfaces;

/**
 * The view side of a contract.
 */
public interface IView {
}
