/*
 * A callback pair that reports a dismiss flag and a chosen way with a column number.
 */
package com.alnoria.grapgo;

public interface DismissInterface {
    void Dimiss(boolean isDismiss);
    void ChooseWay(String way,int col);
}
