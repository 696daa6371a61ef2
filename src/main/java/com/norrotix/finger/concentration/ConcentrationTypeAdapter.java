/*
 * Feeds a list of item types, each row showing an icon, name, introduction and an add/remove
 * toggle. Rows are recycled, and each bind resets the icon to the placeholder before picking a
 * built-in one, so a reused row never keeps the previous type's image. The toggle gets a fresh
 * AddTypeClickListener bound to that row's ItemType, which flips the added flag and calls
 * notifyDataSetChanged so the label is redrawn.
 */
package com.norrotix.finger.concentration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ItemTypeParser.ItemType;

import java.util.ArrayList;

public class ConcentrationTypeAdapter extends BaseAdapter {

	Context context;

	private ArrayList<ItemType> items = new ArrayList<ItemType>();
	private Drawable placeholderIcon;

	public ConcentrationTypeAdapter(Context context) {
		super();
		this.context = context;
		this.placeholderIcon = context.getResources().getDrawable(R.drawable.icon_default);
	}

	/**
	 * Appends rather than replaces; null is ignored and causes no redraw.
	 */
	public void addItems(ArrayList<ItemType> newItems) {
		if (newItems != null) {
			items.addAll(newItems);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Does not notify the view, so the list keeps showing old rows until the next notify.
	 */
	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View concentrationView, ViewGroup parent) {
		if (concentrationView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated without a parent, so the layout parameters of the row's XML root are not
			// applied.
			concentrationView = inflater.inflate(R.layout.view_concentration_listitem, null);
		}
		ImageView imageView = (ImageView) concentrationView.findViewById(R.id.iv_img);
		TextView typename = (TextView) concentrationView.findViewById(R.id.tv_name);
		TextView introduce  = (TextView) concentrationView.findViewById(R.id.tv_introduce);
		TextView addtv  = (TextView) concentrationView.findViewById(R.id.tv_add);
		imageView.setImageDrawable(placeholderIcon);

		ItemType type = (ItemType) getItem(position);
		// The empty-string concatenation turns a null name or introduction into the text "null"
		// instead of throwing.
		typename.setText(""+type.typeName);
		introduce.setText(""+type.introduce);
		// The label offers removal only when added is exactly 1; any other value shows the add
		// label.
		if(type.added == 1){
			addtv.setText("取消添加");
		}else{
			addtv.setText("添加");
		}
		addtv.setOnClickListener(new AddTypeClickListener(this,type));
		// Only types marked local get a built-in icon; others keep the placeholder.
		if ("local".equals(type.imgLoadMethod)) {
			setTypeIcon(imageView, type.typeNameEn);
		} 
		return concentrationView;
	}

	/**
	 * Maps the five seeded English keys to bundled drawables; any other key gets the default icon.
	 */
	private void setTypeIcon(ImageView mImg, String type) {
		if ("food".equals(type)) {
			mImg.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_type_snacks));
		} else if ("womanclothing".equals(type)) {
			mImg.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_type_womenclothing));
		} 
		else if ("manclothing".equals(type)) {
			mImg.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_type_menclothing));
		} else if ("elec".equals(type)) {
			mImg.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_type_elec));
		}
		else if ("dailyproduct".equals(type)) {
			mImg.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_type_dailylife));
		}
		else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_default);
			mImg.setImageDrawable(drawable);
		}
	}	
}
