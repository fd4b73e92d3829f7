/*
 * Shows one chat thread and sends typed text, acting as the view half of a presenter pair.
 * onCreate builds the presenter, binds the adapter to the presenter's list, and then starts the
 * first load. The presenter drives the screen through callbacks: addWait and removeWait around
 * each request, onSuccess or onFailure with the result, and scrollToBottom afterwards. It reads
 * the other party's id through getIdB on every request.
 */
package com.alnoria.grapgo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.adapter.files.OnBindSuccess;
import com.adapter.files.RscvMesDetailAdapter;

import java.util.ArrayList;

/**
 * Chat with one sender ("idb" extra) about one trip ("tripId" extra). MesDetailPresenter loads and
 * sends the messages; a tapped photo opens in WebViewActivity.
 */
public class MesDetailActivity extends AppCompatActivity implements MesDetailView {

    MesDetailPresenter presenter;
    RecyclerView mesRecyclerView;
    RscvMesDetailAdapter adapter;
    EditText mesEditText;
    View mesWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_detail);
        mesRecyclerView = (RecyclerView) findViewById(R.id.mesRecyclerView);
        mesEditText = (EditText) findViewById(R.id.mesEditText);
        mesWait = findViewById(R.id.mesWait);

        // The presenter is built first because the adapter needs presenter.list. Its constructor
        // calls getContext on this activity, which returns itself.
        presenter = new MesDetailPresenter(this, getIntent().getStringExtra("tripId"));
        mesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter clears, refills and appends to presenter.list. The notifyDataSetChanged in
        // onSuccess is what brings those changes onto the screen.
        adapter = new RscvMesDetailAdapter(presenter.list, this);
        adapter.setOnBindSuccess(new OnBindSuccess() {
            @Override
            public void onSuccess(int position) {
            }
        });
        // A tapped photo opens the first entry of temp as the URL, so temp must hold at least one
        // entry.
        adapter.setOnMessengetClick(new RscvMesDetailAdapter.OnMessengetClick() {
            @Override
            public void OnItemClick(int position, ArrayList<String> temp) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", temp.get(0));
                intent.putExtra("TYPE", "OTHER");
                startActivity(intent);
            }
        });
        mesRecyclerView.setAdapter(adapter);
        findViewById(R.id.mesSendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessenger();
            }
        });
        // The load starts only after the adapter is set, because its response handler refreshes
        // the adapter.
        presenter.loadMessages();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void sendMessenger() {
        // Trimming turns whitespace-only input such as "   " into "", so nothing is sent. The
        // field also keeps its text until a send succeeds.
        String text = mesEditText.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        presenter.sendMessage(text);
    }

    @Override
    public void onSuccess(String message) {
        // message is the sent text after a send, "" after the load.
        if (message.length() > 0) {
            // The field is cleared only after a successful send. A failed send leaves the text in
            // place so it can be sent again.
            mesEditText.setText("");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getIdB() {
        // This is read from the intent on each call. It is null if the extra was not passed.
        return getIntent().getStringExtra("idb");
    }

    @Override
    public void addWait() {
        mesWait.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeWait() {
        mesWait.setVisibility(View.GONE);
    }

    @Override
    public void scrollToBottom() {
        // The guard stops scrollToPosition(-1) when the list is empty.
        if (adapter.getItemCount() > 0) {
            mesRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
