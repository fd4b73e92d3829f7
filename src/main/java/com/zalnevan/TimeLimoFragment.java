/*
 * Shows a grid of time choices in a dialog, using whatever adapter the caller passes in through
 * setData.
 */
package com.zalnevan;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.files.TimeLimoAdapter;
import com.alnoria.grapgo.DismissInterface;
import com.alnoria.grapgo.R;

public class TimeLimoFragment extends DialogFragment {
  TimeLimoAdapter adapter;
  LinearLayout area;
  public DismissInterface dimissDialog;

  GridView gvTimeLimousine;
  MainHeaderFragment mainHeaderFragment;
  ImageView dimissImg;
  TextView txtChoose;

  @Override
  public void onResume() {

    super.onResume();
  }

  /**
   * Must be called before the view is created, because onCreateView hands this adapter straight to
   * the grid.
   */
  public void setData(TimeLimoAdapter adt) {
      this.adapter = adt;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
      // The host activity must implement DismissInterface, or this cast throws ClassCastException.
      dimissDialog = (DismissInterface) getActivity();
    View view = inflater.inflate(R.layout.dialog_time_limousine, container);

      gvTimeLimousine = (GridView) view.findViewById(R.id.gvTimeLimousine);
      // If setData was skipped, the adapter is null and the grid shows no items.
      gvTimeLimousine.setAdapter(adapter);

      gvTimeLimousine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              gvTimeLimousine.getItemAtPosition(i);
          }
      });
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

}
