/*
 * Fills a vertical RecyclerView with ten identical text entries shown through TroGiupAdapter.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.files.TroGiupAdapter;
import com.alnoria.grapgo.R;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class TrogiupFragment extends SupportFragment {

  RecyclerView rvTroGiup;

  ArrayList<String> listTroGiup;
  TroGiupAdapter troGiupAdapter;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View v = inflater.inflate(R.layout.fragment_trogiup, container, false);

    rvTroGiup = (RecyclerView) v.findViewById(R.id.rv_trogiup);
    rvTroGiup.setLayoutManager(new LinearLayoutManager(getContext()));
    // A new list is built on each view creation, so returning to this page still shows ten entries
    // rather than twenty.
    listTroGiup = new ArrayList<>();
    for (int i=0; i<10; i++) {
      listTroGiup.add("TODO");
    }

    troGiupAdapter = new TroGiupAdapter(getContext(), listTroGiup);
    rvTroGiup.setAdapter(troGiupAdapter);

    return v;
  }
}
