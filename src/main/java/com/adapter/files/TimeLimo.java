/*
 * Holds one bookable time slot: its title, how many places are left, an id and a list of seat
 * values, with plain getters and setters. TimeLimoAdapter reads the title and the remaining count
 * against a capacity of nine.
 */
package com.adapter.files;

import java.util.ArrayList;

public class TimeLimo {
    private String timeTitle;
    private int remainingAmount;
    private int id;
    ArrayList<Integer> listSeat;

    public TimeLimo(String timeTitle, int remainingAmount, int id, ArrayList<Integer> listSeat) {
        this.timeTitle = timeTitle;
        this.remainingAmount = remainingAmount;
        this.id = id;
        this.listSeat = listSeat;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public ArrayList<Integer> getListSeat() {
        return listSeat;
    }

    public void setListSeat(ArrayList<Integer> listSeat) {
        this.listSeat = listSeat;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public void setTimeTitle(String timeTitle) {
        this.timeTitle = timeTitle;
    }

    public int getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(int remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
