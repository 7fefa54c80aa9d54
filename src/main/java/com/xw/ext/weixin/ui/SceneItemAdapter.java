/*
 * Inflates one wechat_scene_item cell for each Scene and turns the base holder's untyped item
 * click into a typed onSceneSelected call with the Scene and its position.
 */
package com.xw.ext.weixin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.ext.weixin.sdk.R;
import com.xw.ext.weixin.share.Scene;

public class SceneItemAdapter extends BaseAdapter<Scene, SceneHolderView> {

    private SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener;

    public SceneItemAdapter(SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener) {
        this.onSceneSelectedListener = onSceneSelectedListener;
    }

    @Override
    public SceneHolderView onCreateViewHolder(ViewGroup parent, int type) {
        // The parent supplies the layout params, but attachToRoot is false because the
        // RecyclerView attaches the view itself.
        return new SceneHolderView(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wechat_scene_item, parent, false),
                new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, Object item, int position) {
                        // Clicks whose tag is not a Scene are ignored, and so are all clicks when
                        // the listener is null.
                        if (onSceneSelectedListener != null && item instanceof Scene) {
                            onSceneSelectedListener.onSceneSelected((Scene) item, position);
                        }
                    }
                }
        );
    }

    public interface OnSceneSelectedListener {
        void onSceneSelected(Scene scene, int position);
    }

}
