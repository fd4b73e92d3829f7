/*
 * Shows a dialog of trip types and reports the one the user taps to the host activity through
 * DismissInterface.ChooseWay, with a display label and an index from 0 to 5. A tap on the
 * enclosing area sends an empty label with index 6 instead. Every choice closes the dialog right
 * after the callback. The window is sized in onResume to the full screen width and anchored to the
 * bottom.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnoria.grapgo.DismissInterface;
import com.alnoria.grapgo.R;

public class TripTypeFragment extends DialogFragment {
  RelativeLayout nowArea,reserArea,formAirportArea,toAirportArea,tourArea,limousineArea;
  LinearLayout area;
  public DismissInterface dimissDialog;

  @Override
  public void onResume() {
    Window window = getDialog().getWindow();
    Point size = new Point();
    // Store dimensions of the screen in `size`
    Display display = window.getWindowManager().getDefaultDisplay();
    display.getSize(size);
    // Full screen width, height at 1.6 times the screen width
    window.setLayout(size.x, (int) (size.x * 1.6));
    // With a 1080 px wide screen the sheet is 1728 px tall and sits on the lower edge, unlike the
    // centred seat dialog.
    window.setGravity(Gravity.BOTTOM);
    // Call super onResume after sizing
    WindowManager.LayoutParams params = window.getAttributes();
    // Clearing the dim flag leaves the screen behind the sheet undimmed.
    params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(params);
    super.onResume();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // The host activity must implement DismissInterface, or this cast throws ClassCastException.
    dimissDialog = (DismissInterface) getActivity();
    View view = inflater.inflate(R.layout.frag_trip_type_layout, container);

    nowArea = (RelativeLayout) view.findViewById(R.id.nowArea);
    reserArea = (RelativeLayout) view.findViewById(R.id.reserArea);
    formAirportArea = (RelativeLayout) view.findViewById(R.id.formAirportArea);
    toAirportArea = (RelativeLayout) view.findViewById(R.id.toAirportArea);
    area = (LinearLayout) view.findViewById(R.id.area);
    tourArea = (RelativeLayout) view.findViewById(R.id.tourArea);
    limousineArea = (RelativeLayout) view.findViewById(R.id.limousineArea);

    nowArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each area sends its own fixed label and index, 0 here and 1 to 5 below. The callback
        // runs before dismiss, so the host receives the choice while the dialog is still showing.
        dimissDialog.ChooseWay("Trong Phố",0);
        getDialog().dismiss();
      }
    });

    reserArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dimissDialog.ChooseWay("Đi Tỉnh",1);
        getDialog().dismiss();
      }
    });

    formAirportArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dimissDialog.ChooseWay("Đón Sân Bay",2);
        getDialog().dismiss();
      }
    });

    toAirportArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dimissDialog.ChooseWay("Đưa Sân Bay",3);
        getDialog().dismiss();
      }
    });

    limousineArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dimissDialog.ChooseWay("Vé xe Limousine",4);
        getDialog().dismiss();
      }
    });

    tourArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dimissDialog.ChooseWay("Thuê lái xe",5);
        getDialog().dismiss();
      }
    });

    area.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Index 6 with an empty label sets this tap apart from the six trip types.
        dimissDialog.ChooseWay("",6);
        getDialog().dismiss();
      }
    });
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The style is set in onCreate because setStyle only affects a dialog that is built after the
    // call.
    setStyle(DialogFragment.STYLE_NO_TITLE,
        R.style.TripTypeDialog);
  }
}
