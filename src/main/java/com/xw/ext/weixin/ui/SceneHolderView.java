/*
 * Shows one Scene as an icon and a title, and stores the Scene in the item view's tag so the base
 * holder's click handler can report it.
 */
package com.xw.ext.weixin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.weixin.sdk.R;
import com.xw.ext.weixin.share.Scene;

class SceneHolderView extends BaseAdapter.BaseViewHolder<Scene> {

    private ImageView iv_icon;
    private TextView tv_title;

    public SceneHolderView(View itemView, BaseAdapter.OnItemClickListener itemClickListener) {
        super(itemView, itemClickListener);

        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    protected void setData(Scene item) {
        // Each rebind replaces the tag, so a click always reports the Scene shown last.
        itemView.setTag(item);

        iv_icon.setImageResource(item.getIconResId());
        tv_title.setText(item.getText());

    }
}
