/*
 * Results screen for a multi-player match that lists opponent rows and offers an error review.
 * requestData fills the list with ten plain Object items, and the row holder binds nothing from
 * them, so each row shows its layout as inflated. The back button leaves the screen, and the error
 * review button opens MatchErrorReviewActivity with no questions, which that screen meets with an
 * error toast and by closing. The adapter keeps its own list and redraws fully on every change.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MatchMultipleResultActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_opponents;

    private OpponentsAdapter mOpponentsAdapter = new OpponentsAdapter();

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, MatchMultipleResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_multiple_result);
        handleIntent(getIntent());
        initView();
        initData();
        requestData();
    }

    private void handleIntent(Intent intent) {

    }

    private void initData() {
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        findViewById(R.id.btn_error_review).setOnClickListener(this);

        rv_opponents = findViewById(R.id.rv_opponents);
        rv_opponents.setAdapter(mOpponentsAdapter);
    }

    /**
     * Clears first, then adds ten Object items one at a time, each add redrawing the whole list.
     */
    private void requestData() {
        mOpponentsAdapter.clear();
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_error_review:
                // With null for both arguments MatchErrorReviewActivity finds no question list,
                // shows its error toast and closes.
                MatchErrorReviewActivity.intentTo(this, null, null);
                break;
        }
    }

    class OpponentsAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name_1, tv_name_2;

        public OpponentsAdapterViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(Object data) {

        }
    }

    class OpponentsAdapter extends RecyclerView.Adapter<OpponentsAdapterViewHolder> {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_match_multiple_result;

        /**
         * Rows are plain Object values; onBindViewHolder hands the one at each position to
         * setData.
         */
        private List<Object> mDataList = new ArrayList<>();

        @NonNull
        @Override
        public OpponentsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OpponentsAdapterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OpponentsAdapterViewHolder holder, int position) {
            holder.setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void add(Object data) {
            mDataList.add(data);
            // Each add notifies a full data change, not an insert at the end.
            notifyDataSetChanged();
        }

        public void addAll(List<Object> data) {
            mDataList.addAll(data);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
