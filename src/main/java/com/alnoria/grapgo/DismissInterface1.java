/*
 * A callback with two bookLimousine overloads: one by quantity, or one by position, seat list and
 * fare.
 */
package com.alnoria.grapgo;

import java.util.ArrayList;

public interface DismissInterface1 {
    void bookLimousine(int quantity);
    void bookLimousine(int position,ArrayList<Integer> seats,int fare);
}
