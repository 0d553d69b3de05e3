/*
 * Turns IssuesListItem entries into issues_item rows with an HTML description, a comment and an
 * image whose handling depends on the item's Type. PART rows collapse their image, get a light
 * grey background and are the only rows made clickable. NOTE rows keep a blank image slot, and
 * every other type loads its bitmap through BitmapHelper at the issues image size. Views are
 * cached in a ViewHolder kept as the row tag.
 */
package com.selvilia.scm;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IssuesListAdapter extends ArrayAdapter<IssuesListItem> {
	private final Context context;
	private final ArrayList<IssuesListItem> list;
	private final LayoutInflater layoutInflater;
  private final BitmapHelper bitmapHelper;
	/**
	 * Reassigned on each getView call and valid only within that call.
	 */
	private ViewHolder viewHolder;

	static class ViewHolder{
		public ImageView image;
		public TextView description;
		public TextView comment;
	}

	public IssuesListAdapter(Context context, ArrayList<IssuesListItem> list) {
		super(context, 0, list);
		this.context = context;
		this.list = list;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bitmapHelper = new BitmapHelper(context, R.dimen.issues_image_size);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.issues_item, null);
			viewHolder = new ViewHolder();
			viewHolder.description = (TextView)convertView.findViewById(R.id.description);
			viewHolder.comment = (TextView)convertView.findViewById(R.id.comment);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final IssuesListItem issue = list.get(position);
		final TextView description = viewHolder.description;
		final TextView comment = viewHolder.comment;
		final ImageView image = viewHolder.image;
		description.setText(Html.fromHtml(issue.getDescription()));
		comment.setText(Html.fromHtml(issue.getComment()));
		// GONE removes the image space for PART rows, and INVISIBLE keeps it for NOTE rows so
		// their text lines up with rows that have images.
		if(issue.getType() == Type.PART) {
			image.setVisibility(View.GONE);
		} else if(issue.getType() == Type.NOTE) {
			image.setVisibility(View.INVISIBLE);
		} else {
			try {
				image.setImageBitmap(bitmapHelper.get(issue.getImage()));
				image.setVisibility(View.VISIBLE);
			} catch(Exception e) {
				image.setVisibility(View.INVISIBLE);
			}
		}
		// The background and clickable state are set on every bind so that a recycled PART row
		// does not keep them; 0x0FFFFFFF is white at very low alpha.
		convertView.setBackgroundColor(issue.getType() == Type.PART ? Color.LTGRAY : 0x0FFFFFFF);
		convertView.setClickable(issue.getType() == Type.PART);
		return convertView;
	}
}
