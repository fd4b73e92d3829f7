/*
 * Shows nine seats in a dialog, colours free and taken ones from listSeat, and lets the user tap
 * free seats up to a limit set by amount. One click listener type handles the seats and both
 * buttons. Its state lives in seatSelected, the number of picks minus one, and selectedPositions,
 * the zero-based indexes picked. setListSeat must run before the dialog is shown, since
 * onCreateView reads listSeat and onCreate falls back to the arguments only while the field is
 * still null. On a confirmed pick, the chosen seats are written back into listSeat with the member
 * id and reported to the host activity.
 */
package com.zalnevan;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnoria.grapgo.DismissInterface1;
import com.alnoria.grapgo.R;
import com.alnoria.grapgo.SelectedDayLimoActivity;
import com.utils.Utils;

import java.util.ArrayList;

/**
 * Dialog that lets the user pick exactly amount + 1 of nine seats (amount is the zero-based
 * position of the seat count the user chose). It reports back through
 * DismissInterface1.bookLimousine: code 1 means the pick limit was reached or the pick was
 * confirmed, 2 means OK was pressed with the wrong count, and 3 means a taken seat was tapped.
 */
public class SeatFragment extends DialogFragment {

  SelectedDayLimoActivity selectedDayLimoActivity;
  public DismissInterface1 dimissDialog;
  RelativeLayout seat1,seat2,seat3,seat4,seat5,seat6,seat7,seat8,seat9;
  LinearLayout area;
  Button btnReset,btnOk;
  /**
   * Starts at -1 so that it always equals the number of picks minus one; a full pick leaves it
   * equal to amount, e.g. amount 2 allows three taps (-1 to 0, 0 to 1, 1 to 2).
   */
  int seatSelected = -1;
  ArrayList<Integer> selectedPositions = new ArrayList<>();
  /**
   * Must be set through setListSeat (or come back from its arguments) before the view is created
   * and hold at least nine entries. 0 marks a free seat; any other value is an occupied seat.
   */
  ArrayList<Integer> listSeat;
  int amount = 0;
  String memberId = "";
  /**
   * Counted up from -1 in onCreateView, so for a fresh instance it ends one below the number of
   * free seats, e.g. four zeros in listSeat leave 3.
   */
  int seatEmpty = -1;

  public ArrayList<Integer> getListSeat() {
    return listSeat;
  }
  public void setListSeat(ArrayList<Integer> listSeat,int amount,String memberId) {
    this.listSeat = listSeat;
    this.amount = amount;
    this.memberId = memberId;
    // Also kept as arguments, which a dialog the system recreates gets back in onCreate.
    Bundle args = new Bundle();
    args.putIntegerArrayList("listSeat", listSeat);
    args.putInt("amount", amount);
    args.putString("memberId", memberId);
    setArguments(args);
  }

  /**
   * Holds the nine seat views in layout order, so an index here matches the same index in listSeat
   * and in selectedPositions.
   */
  ArrayList<RelativeLayout> seats = new ArrayList<>();
  @Override
  public void onResume() {
    Window window = getDialog().getWindow();
    Point size = new Point();
    // Store dimensions of the screen in `size`
    Display display = window.getWindowManager().getDefaultDisplay();
    display.getSize(size);
    // Full screen width, height at 1.6 times the screen width
    window.setLayout(size.x, (int) (size.x * 1.6));
    window.setGravity(Gravity.CENTER);
    // Call super onResume after sizing
    WindowManager.LayoutParams params = window.getAttributes();
    // Clearing the dim flag keeps the screen behind the dialog at full brightness.
    params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(params);

    super.onResume();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // The host activity must implement DismissInterface1, or this cast throws ClassCastException.
    dimissDialog = (DismissInterface1) getActivity();
    seatSelected = -1;
    View view = inflater.inflate(R.layout.frag_pick_seat, container);
    seat1 = (RelativeLayout) view.findViewById(R.id.seat1);
    seat2 = (RelativeLayout) view.findViewById(R.id.seat2);
    seat3 = (RelativeLayout) view.findViewById(R.id.seat3);
    seat4 = (RelativeLayout) view.findViewById(R.id.seat4);
    seat5 = (RelativeLayout) view.findViewById(R.id.seat5);
    seat6 = (RelativeLayout) view.findViewById(R.id.seat6);
    seat7 = (RelativeLayout) view.findViewById(R.id.seat7);
    seat8 = (RelativeLayout) view.findViewById(R.id.seat8);
    seat9 = (RelativeLayout) view.findViewById(R.id.seat9);
    btnReset = (Button) view.findViewById(R.id.btnReset);
    btnOk = (Button) view.findViewById(R.id.btnOk);
    seats.add(seat1);
    seats.add(seat2);
    seats.add(seat3);
    seats.add(seat4);
    seats.add(seat5);
    seats.add(seat6);
    seats.add(seat7);
    seats.add(seat8);
    seats.add(seat9);
    // Free seats get the normal look and taken ones the selected look, the same drawable later
    // used for the user's own picks.
    for(int i=0; i<9; i++){

      if(listSeat.get(i)==0){
        seats.get(i).setBackground(getResources().getDrawable(R.drawable.rounded_seat_normal));
        seatEmpty++;
      } else {
        seats.get(i).setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
        // setOnClickListener below makes a view clickable again, so taken seats still reach
        // onClick, which answers them with code 3.
        seats.get(i).setClickable(false);
      }
    }
    seat1.setOnClickListener(new setOnClickList());
    seat2.setOnClickListener(new setOnClickList());
    seat3.setOnClickListener(new setOnClickList());
    seat4.setOnClickListener(new setOnClickList());
    seat5.setOnClickListener(new setOnClickList());
    seat6.setOnClickListener(new setOnClickList());
    seat7.setOnClickListener(new setOnClickList());
    seat8.setOnClickListener(new setOnClickList());
    seat9.setOnClickListener(new setOnClickList());
    btnReset.setOnClickListener(new setOnClickList());
    btnOk.setOnClickListener(new setOnClickList());

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fields are empty only when the system made this instance, so the values come back from
    // the arguments that setListSeat stored.
    if (listSeat == null && getArguments() != null) {
      listSeat = getArguments().getIntegerArrayList("listSeat");
      amount = getArguments().getInt("amount");
      memberId = getArguments().getString("memberId");
    }

    setStyle(DialogFragment.STYLE_NO_TITLE,
            R.style.TripTypeDialog);
  }
  public class setOnClickList implements View.OnClickListener{
    @Override
    public void onClick(View v) {
      int id = v.getId();
      // A seat already picked is not counted again.
      if (selectedPositions.contains(seats.indexOf(v))) return;
      // Picks are accepted while seatSelected is below amount; once it reaches amount, every
      // click, including Reset and OK, first sends code 1 from the else branch before the button
      // handling further down.
      if(seatSelected < amount){
        if(id == seat1.getId()){
          // Each seat branch checks listSeat at its own index, so a seat counts as free only while
          // its entry is 0.
          if(listSeat.get(0) == 0){
            seat1.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(0);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat2.getId()){
          if(listSeat.get(1) == 0){
            seat2.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(1);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat3.getId()){
          if(listSeat.get(2) == 0){
            seat3.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(2);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat4.getId()){
          if(listSeat.get(3) == 0){
            seat4.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(3);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat5.getId()){
          if(listSeat.get(4) == 0){
            seat5.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(4);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat6.getId()){
          if(listSeat.get(5) == 0){
            seat6.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(5);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat7.getId()){
          if(listSeat.get(6) == 0){
            seat7.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(6);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat8.getId()){
          if(listSeat.get(7) == 0){
            seat8.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(7);
          } else {
            dimissDialog.bookLimousine(3);
          }
        } else if(id == seat9.getId()){
          if(listSeat.get(8) == 0){
            seat9.setBackground(getResources().getDrawable(R.drawable.rounded_seat_selected));
            seatSelected++;
            selectedPositions.add(8);
          } else {
            dimissDialog.bookLimousine(3);
          }
        }
      } else {
        dimissDialog.bookLimousine(1);
      }

      // For the buttons, seats.indexOf returns -1, which selectedPositions never holds, so the
      // early return at the top never skips them.
      if(id==btnReset.getId()){
        Utils.printLog("amount","::"+amount);
        // With nothing picked, seatSelected is -1 and Reset leaves the state untouched; otherwise
        // each picked seat gets its normal look back and the count and list start over.
        if(seatSelected >= 0){
          for(int i=0;i<selectedPositions.size();i++){
            seats.get(selectedPositions.get(i)).setBackground(getResources().getDrawable(R.drawable.rounded_seat_normal));
          }
          seatSelected = -1;
          selectedPositions = new ArrayList<>();
        }
      } else if(id == btnOk.getId()) {
        // OK confirms only when exactly amount + 1 seats are picked; any other count sends code 2
        // and keeps the dialog open.
        if(seatSelected == amount){
          for(int i=0;i<selectedPositions.size();i++){
            int pos = selectedPositions.get(i);
            // memberId must parse as an int, or Integer.parseInt throws NumberFormatException; the
            // write lands in the list held by listSeat, which is the caller's own list when it
            // came through setListSeat.
            listSeat.set(pos,Integer.parseInt(memberId));
          }
          // The host gets the picked indexes and amount before the dialog is dismissed.
          dimissDialog.bookLimousine(1,selectedPositions,amount);
          getDialog().dismiss();
        } else {
          dimissDialog.bookLimousine(2);
        }
      }
    }
  }
}
