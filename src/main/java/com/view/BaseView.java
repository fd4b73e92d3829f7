package com.view;

/** A view bound to its presenter of type T. */
public interface BaseView<T> {
}
