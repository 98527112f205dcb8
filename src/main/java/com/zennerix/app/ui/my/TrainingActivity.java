package com.zennerix.app.ui.my;

import app.settings.actions.ApiCallTask;
import app.settings.actions.TrainingProgressCallback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ActionHolder;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.util.ArrayList;

import app.update.ClickHandler;

import app.util.ToastUtils;

/**
 * Shows training progress in a list. The request is sent only once, from onCreate.
 */
public class TrainingActivity extends Activity {
    public static final int DEFAULT_STATE;
    public final ArrayList items = new ArrayList();
    public ActionHolder adapter;
    public TextView emptyView;
    public RecyclerView recyclerView;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ToastUtils.applyWindowStyle(this);
        setContentView(R.layout.activity_training_progress);
        ToastUtils.applyInsetsPadding(this, findViewById(R.id.root_layout), 8);
        findViewById(R.id.btn_back).setOnClickListener(new ClickHandler(13, this));
        this.emptyView = (TextView) findViewById(R.id.empty_view);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The adapter is attached before the request starts, so a reply arriving at any point
        // finds the list already wired to it.
        ActionHolder actionHolder = new ActionHolder(this, 12);
        this.adapter = actionHolder;
        this.recyclerView.setAdapter(actionHolder);
        Api.run(new ApiCallTask(5), new TrainingProgressCallback(this));
    }
}
