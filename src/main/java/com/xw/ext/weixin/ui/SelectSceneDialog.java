/*
 * Dialog pinned to the bottom of the screen that shows scenes in a four-column grid. setSceneItems
 * builds an adapter whose selection handler dismisses the dialog and then passes the chosen scene
 * and its position to the caller's listener. The constructor sets the content view before init and
 * initViews, because both need the window and views it creates.
 */
package com.xw.ext.weixin.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xw.ext.weixin.sdk.R;
import com.xw.ext.weixin.share.Scene;

import java.util.List;

public class SelectSceneDialog extends Dialog {

    private Context context;
    private RecyclerView recyclerView;
    private SceneItemAdapter sceneItemAdapter;


    public SelectSceneDialog(Context context) {
        // Uses the select_MyDialogStyle style.
        this(context, R.style.select_MyDialogStyle);
    }

    public SelectSceneDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.context = context;

        // Must come before initViews, since the recycler view is looked up in this content.
        setContentView(R.layout.wechat_scene_dialog);

        init();
        initViews();
    }

    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four cells per row, so 6 scenes fill one row and half of a second.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
    }

    public void setSceneItems(List<Scene> sceneItems,
                              final SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener) {

        // A new adapter is built on every call, so each call replaces the earlier list instead of
        // adding to it.
        SceneItemAdapter adapter = new SceneItemAdapter(
                new SceneItemAdapter.OnSceneSelectedListener() {
                    @Override
                    public void onSceneSelected(Scene scene, int position) {
                        // The dialog closes on every selection, even when the outer listener is
                        // null.
                        dismiss();
                        if (onSceneSelectedListener != null) {
                            onSceneSelectedListener.onSceneSelected(scene, position);
                        }
                    }
                }
        );
        adapter.addAll(sceneItems);
        recyclerView.setAdapter(adapter);

    }

    private void init() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Display width in pixels, used to stretch the dialog across the full screen.
        int width = display.getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.select_anim_dialog);
        // The back key and taps outside the dialog both close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


}
