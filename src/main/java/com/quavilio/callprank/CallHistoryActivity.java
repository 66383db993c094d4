/*
 * Shows the call history in a RecyclerView. onCreate queries every history row, newest date first,
 * and hands the cursor to CallHistoryAdapter. onDestroy swaps in null so the adapter gives that
 * cursor up.
 */
package com.quavilio.callprank;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrotec.prank.call.schedule.provider.historytable.HistorytableSelection;
import com.phoneutils.admobsdk.NativeBaseActivity;

/**
 * Lists the logged calls, newest first.
 */
public class CallHistoryActivity extends NativeBaseActivity {

    private CallHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);

        initNativeTemplateAd();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CallHistoryAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // The query runs once, on the main thread; nothing in this class requeries it.
        adapter.swapCursor(new HistorytableSelection().orderByDate(true).query(this));
    }

    @Override
    protected void onDestroy() {
        // Closes the history cursor.
        adapter.swapCursor(null);
        super.onDestroy();
    }
}
