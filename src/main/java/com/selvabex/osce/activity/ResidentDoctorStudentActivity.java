/*
 * Student screen built on the base that adds two horizontal lists of TurnSubject items and two
 * text views that open a turn's details. onCreate sets the layout and then runs initViews and
 * initLists. initLists builds index-paired list and adapter arrays and ends by calling loadTurns,
 * which hands both arrays and both text views to one TurnSubjectCallback. openCurrentTurn later
 * asks that same callback for the current or next turn, so it relies on loadTurns having run.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.TurnSubjectAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.TurnSubjectCallback;

import java.util.ArrayList;
import java.util.List;

public class ResidentDoctorStudentActivity extends ResidentDoctorActivity
        implements View.OnClickListener {
    private TextView currentTurnView, otherTurnView;
    private RecyclerView finishView, unfinishView;
    /**
     * Parallel arrays of length two: turnLists[i] is the data shown by turnAdapters[i], and an
     * item click on adapter i reads from turnLists[i].
     */
    private List<TurnSubject>[] turnLists;
    private BaseQuickAdapter[] turnAdapters;
    private TurnSubjectCallback turnPresenter;

    /**
     * The type extra is read by the base initViews to choose the title and filter the options.
     */
    public static void start(final Context context, int type) {
        Intent i = new Intent(context, ResidentDoctorStudentActivity.class);
        i.putExtra("type", type);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById in initViews searches it.
        setContentView(R.layout.activity_resident_doctor_student);

        // Must run before initLists, which uses the views found here.
        initViews();

        initLists();

    }

    @Override
    protected void initViews() {
        // super runs first so the base views and the type field are ready before the student views
        // are bound.
        super.initViews();
        currentTurnView = (TextView) findViewById(R.id.current_turn);
        otherTurnView = (TextView) findViewById(R.id.current_turn1);
        finishView = (RecyclerView) findViewById(R.id.turn_finish);
        unfinishView = (RecyclerView) findViewById(R.id.turn_unfinish);

        currentTurnView.setOnClickListener(this);
        otherTurnView.setOnClickListener(this);
    }

    @Override
    protected void initLists() {
        super.initLists();

        finishView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        unfinishView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        // Java cannot create an array of a generic type, so a raw ArrayList array is assigned here
        // unchecked.
        turnLists = new ArrayList[2];
        turnAdapters = new BaseQuickAdapter[turnLists.length];
        for (int i = 0; i < turnLists.length; i++) {
            List<TurnSubject> items = new ArrayList<>();
            // Index 0 uses the finish item layout and index 1 uses the unfinish one.
            BaseQuickAdapter itemAdapter = new TurnSubjectAdapter(i == 0 ?
                    R.layout.item_turn_subject_finish : R.layout.item_turn_subject_unfinish,
                    items);
            turnLists[i] = items;
            turnAdapters[i] = itemAdapter;
        }
        // finishView shows adapter 1 and unfinishView shows adapter 0; each click listener below
        // reads the list that has its own adapter's index.
        finishView.setAdapter(turnAdapters[1]);
        unfinishView.setAdapter(turnAdapters[0]);

        turnAdapters[1].setOnItemClickListener(
                new BaseQuickAdapter
                        .OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                                            int position) {


                        TurnDetailActivity.start(ResidentDoctorStudentActivity.this,
                                turnLists[1].get(position));

                        playEnterAnimation();
                    }
                });
        turnAdapters[0].setOnItemClickListener(
                new BaseQuickAdapter
                        .OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                                            int position) {


                        TurnDetailActivity.start(ResidentDoctorStudentActivity.this,
                                turnLists[0].get(position));

                        playEnterAnimation();
                    }
                });

        // Runs last so the adapters, lists and text views passed to the callback all exist.
        loadTurns();
    }

    protected void loadTurns() {
        if (turnPresenter == null) {
            turnPresenter = new TurnSubjectCallback(this, turnLists, turnAdapters,
                    currentTurnView, otherTurnView);
        }
        turnPresenter.refresh();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.current_turn:
                openCurrentTurn(true);
                break;
            case R.id.current_turn1:
                openCurrentTurn(false);
                break;
        }
    }

    @Override
    protected void openCurrentTurn(final boolean current) {
        TurnSubject ts;
        if (current) {
            // Tries the current turn first and falls back to the next; the other button does the
            // reverse. With no current turn but a next one, both buttons open the next turn. With
            // neither, the toast is shown.
            ts = turnPresenter.getCurrent();
            ts = ts == null ? turnPresenter.getNext() : ts;
        } else {
            ts = turnPresenter.getNext();
            ts = ts == null ? turnPresenter.getCurrent() : ts;
        }
        if (ts != null) {
            TurnDetailActivity.start(this, ts);
            playEnterAnimation();
        } else {
            // One application-wide Toast is reused, so setText replaces any message it is still
            // showing.
            Toast toast = MyApplication.getInstance().getmToast();
            toast.setText("您当前无轮转");
            toast.show();
        }
    }

}
