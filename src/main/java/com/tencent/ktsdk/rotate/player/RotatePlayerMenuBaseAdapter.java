/*
 * Turns a list of strings into menu rows, each a horizontal LinearLayout holding a fixed-size
 * centered box with an icon and a label. One position can be marked selected: that row shows the
 * icon, a selected background and a color-state text color, while other rows hide the icon and use
 * a fixed near-white color. As a hover listener on row views, the adapter toggles each view's
 * selected state so state-based drawables follow the pointer. setSelection does not notify, so it
 * takes effect at the next notifyDataSetChanged or setList.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.AbsHListView;

import java.util.ArrayList;

public class RotatePlayerMenuBaseAdapter extends BaseAdapter implements View.OnHoverListener{

	private Context mContext = null;
	private ArrayList<String> mItemList = null;
	/**
	 * -1 matches no position, so no row is highlighted until setSelection is called.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Holds the holder of the row most recently bound; getView overwrites it on every call.
	 */
	private ViewHolder vh = null;
	public RotatePlayerMenuBaseAdapter(Context ctx) {
		mContext = ctx;
	}
	
	public void setList(ArrayList<String> list) {
		mItemList = list;
		notifyDataSetChanged();
	}
	
	public ArrayList<String> getList() {
		return mItemList;
	}

	public void setSelection(int pos) {
		mSelectedPosition = pos;
	}

	public int getSelection() {
		return mSelectedPosition;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mItemList != null) ? mItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mItemList != null) ? mItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are built in code: the outer layout carries AbsHListView.LayoutParams for a
		// horizontal list parent, and the inner box gets the fixed menu item width and height from
		// dimens.
		if (convertView == null) {
			convertView = new LinearLayout(mContext);
			((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
			AbsHListView.LayoutParams HLVParams = new AbsHListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) convertView).setLayoutParams(HLVParams);
           
			int layoutHeight = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_menu_item_height"));
			int layoutWidth = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_menu_item_width"));


			vh = new ViewHolder();
			vh.centerView = new LinearLayout(mContext);
			LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
			vh.centerView.setOrientation(LinearLayout.HORIZONTAL);// 设置为水平布局
			vh.centerView.setLayoutParams(LLParams);
			vh.centerView.setGravity(Gravity.CENTER);

			vh.itemName = new TextView(mContext);
			vh.itemPic = new ImageView(mContext);

			// The icon is added before the name, so it sits to the left of the label.
			vh.centerView.addView(vh.itemPic);// 加入子条目图片
			vh.centerView.addView(vh.itemName);// 加入子条目名称

			((LinearLayout) convertView).addView(vh.centerView);//下一层


			// The tag keeps the holder so recycled rows skip rebuilding and reuse their views.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


		setData(convertView, vh, position);
		return convertView;
	}
	
	
	/**
	 * 设置数据到视图
	 * @param convertView
	 * @param vh
	 * @param pos
	 */
	public void setData(View convertView, ViewHolder vh, int pos) {
		// Rows are filled only when the list is non-empty.
		if (mItemList.size() > 0) {
			vh.itemName.setText(mItemList.get(pos));

			vh.itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_30sp")));

			vh.position = pos;
			// Both branches set visibility, padding, text color and background, so a recycled row
			// never keeps the other state's look.
			if (pos == mSelectedPosition) { // 被选中
				vh.itemPic.setVisibility(View.VISIBLE);
				vh.itemPic.setImageResource(ResHelper.getDrawableResIDByName(mContext, "kttv_rotate_sel_player_definition_select")); // 设置显示图片
				// Padding is in raw pixels; it separates the label from the icon, which only this
				// branch shows.
				vh.itemName.setPadding(8, 0, 0, 0);
                vh.itemPic.setOnHoverListener(this);
				vh.itemName.setTextColor(mContext.getResources().getColorStateList(ResHelper.getDrawableResIDByName(mContext, "kttv_rotate_player_text_color")));
				vh.centerView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "kttv_rotate_sel_player_definition_select_item_bg"));

			} else {
				vh.itemName.setTextColor(0xfffefefe);
				vh.itemName.setPadding(0, 0, 0, 0);
				vh.itemPic.setVisibility(View.GONE);
				vh.centerView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "kttv_rotate_sel_player_definition_single_item_bg"));
			}
			vh.centerView.setOnHoverListener(this);
			vh.itemName.setOnHoverListener(this);
		}
	}


	/**
	 * Hover enter marks the view selected and exit clears it; returning false leaves the event for
	 * the view's own hover handling.
	 */
	@Override
	public boolean onHover(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_HOVER_ENTER:
				v.setSelected(true);
                break;
			case MotionEvent.ACTION_HOVER_EXIT:
				v.setSelected(false);
                break;
		}
		return false;
	}


	/**
	 * position records the index last bound into this row; the private fields are still reachable
	 * from the enclosing adapter.
	 */
	public static class ViewHolder { // 自定义控件集合
		public LinearLayout centerView;
		private ImageView itemPic;
		private TextView itemName;
		public int position;
	}

	
}
