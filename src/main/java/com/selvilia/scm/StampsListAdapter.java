/*
 * Fills list rows from StampsListItem objects, reusing recycled row views through a ViewHolder
 * kept in each view's tag. getView writes the text fields and hides any that are empty. STAMP rows
 * then show an image and a pair of have/want icons, and other rows hide those parts. Each item
 * keeps references to the icons of the row that last displayed it. A tap on an icon goes through
 * updateCount, which changes the item, saves the count through daoConnection and calls showCount
 * to redraw the icons from those references.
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
import java.util.Locale;

public class StampsListAdapter extends ArrayAdapter<StampsListItem> {

	// ------------------------------------------------------------------------
	// Private fields
	// ------------------------------------------------------------------------

	private final Context context;
	private final LayoutInflater layoutInflater;
	private final DAOConnection daoConnection;
	private final BitmapHelper bitmapHelper;
	private final ArrayList<StampsListItem> list;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound during that
	 * call.
	 */
	private ViewHolder viewHolder;

	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------

	public StampsListAdapter(Context context, ArrayList<StampsListItem> list, DAOConnection daoConnection) {
		super(context, 0, list);
		this.context = context;
		this.list = list;
		this.daoConnection = daoConnection;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loads stamp images at the size given by the stamps_image_size dimension resource.
		this.bitmapHelper = new BitmapHelper(context, R.dimen.stamps_image_size);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated and its child views are looked up only when no recycled view is
		// supplied. The holder is stored as the view's tag so later reuse can skip findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.stamps_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.description);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.comment);
			viewHolder.certificate = (TextView) convertView
					.findViewById(R.id.certificate);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.price);
			viewHolder.haveBright = (ImageView) convertView
					.findViewById(R.id.have_bright);
			viewHolder.haveDimmed = (ImageView) convertView
					.findViewById(R.id.have_dimmed);
			viewHolder.wantBright = (ImageView) convertView
					.findViewById(R.id.want_bright);
			viewHolder.wantDimmed = (ImageView) convertView
					.findViewById(R.id.want_dimmed);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final StampsListItem stamp = list.get(position);

		final ImageView image = viewHolder.image;
		final TextView description = viewHolder.description;
		final TextView comment = viewHolder.comment;
		final TextView certificate = viewHolder.certificate;
		final TextView price = viewHolder.price;
		final ImageView haveBright = viewHolder.haveBright;
		final ImageView haveDimmed = viewHolder.haveDimmed;
		final ImageView wantBright = viewHolder.wantBright;
		final ImageView wantDimmed = viewHolder.wantDimmed;

		// The description carries <strong> markup from the item, so it goes through Html.fromHtml.
		// Comment, certificate and price use the same path.
		description.setText(Html.fromHtml(stamp.getDescription()));
		comment.setText(Html.fromHtml(stamp.getComment()));
		certificate.setText(Html.fromHtml(stamp.getCertificate()));
		price.setText(Html.fromHtml(formatPrice(stamp.getSymbol(), stamp.getPrice())));
		// These calls must come after setText, because they hide a field whose text is empty. This
		// also re-shows fields that an earlier use of the same view had hidden.
		setVisibility(description);
		setVisibility(comment);
		setVisibility(certificate);
		setVisibility(price);
		
		// The item remembers this row's icons so that showCount, which looks up items by position,
		// can reach them. Because rows are recycled, the references follow whichever row was bound
		// last.
		stamp.setHaveBright(haveBright);
		stamp.setHaveDimmed(haveDimmed);
		stamp.setWantBright(wantBright);
		stamp.setWantDimmed(wantDimmed);

		if (stamp.getType() == Type.STAMP) {
			description.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			comment.setTextAppearance(context, android.R.style.TextAppearance_Small);
			certificate.setTextAppearance(context, android.R.style.TextAppearance_Small);
			// Any exception while loading the bitmap makes the image INVISIBLE, so the row keeps
			// its space instead of collapsing.
			try {
				image.setImageBitmap(bitmapHelper.get(stamp.getImage()));
				image.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				image.setVisibility(View.INVISIBLE);
			}
			// Shows the icons for the stored count. Only 1, 0 and -1 change them.
			showCount(position, stamp.getCount());
		} else {
			description.setTextAppearance(context, android.R.style.TextAppearance_Large);
			comment.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			certificate.setTextAppearance(context, android.R.style.TextAppearance_Small);
			// This overrides the visibility set above, so the order matters. Rows with a positive
			// parent lose their description. Rows with parent -1, which the one-argument
			// StampsListItem constructor gives, get small text.
			if (stamp.getParent() > 0) {
				description.setVisibility(View.GONE);
			} else if (stamp.getParent() == -1) {
				description.setTextAppearance(context, android.R.style.TextAppearance_Small);
			}
			// A recycled view can later show a STAMP row. That branch restores all of these parts
			// through setImageBitmap, setVisibility and showCount.
			image.setVisibility(View.GONE);
			price.setVisibility(View.GONE);
			certificate.setVisibility(View.GONE);
			haveBright.setVisibility(View.GONE);
			haveDimmed.setVisibility(View.GONE);
			wantBright.setVisibility(View.GONE);
			wantDimmed.setVisibility(View.GONE);
		}

		// Tapping a lit "have" icon clears the count to 0, and tapping its dimmed form sets 1. On
		// the want side, bright sets 0 and dimmed sets -1. The listeners capture position, so they
		// are attached again on every bind.
		haveBright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCount(position, 0);
			}
		});

		haveDimmed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCount(position, 1);
			}
		});

		wantBright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCount(position, 0);
			}
		});

		wantDimmed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCount(position, -1);
			}
		});

		// PART rows get a light gray background. All others get white at alpha 0x0F, which is
		// nearly transparent.
		convertView.setBackgroundColor(stamp.getType() == Type.PART ? Color.LTGRAY : 0x0FFFFFFF);
		// Only non-STAMP row views are made clickable.
		convertView.setClickable(stamp.getType() != Type.STAMP);
		return convertView;
	}

	// ------------------------------------------------------------------------
	// View holder
	// ------------------------------------------------------------------------

	static class ViewHolder {
		/**
		 * One reference per child view of the stamps_item layout, filled once when the row is
		 * inflated.
		 */
		public ImageView image;
		public TextView description;
		public TextView comment;
		public TextView certificate;
		public TextView price;
		public ImageView haveBright;
		public ImageView haveDimmed;
		public ImageView wantBright;
		public ImageView wantDimmed;
	}

	// ------------------------------------------------------------------------
	// Private methods
	// ------------------------------------------------------------------------

	private void updateCount(int position, int count) {
		// The count is set on the item first, then saved with the item's id and parent, and then
		// the icons are redrawn.
		final StampsListItem stamp = list.get(position);
		stamp.setCount(count);
		daoConnection.updateStampCount(stamp.getId(), stamp.getParent(), count);
		showCount(position, count);
	}

	/**
	 * Maps the count to icon states: 1 lights "have" and dims "want", 0 dims both, and -1 dims
	 * "have" and lights "want". Any other value leaves the icons as they were.
	 */
	private void showCount(int position, int count) {
		final StampsListItem stamp = list.get(position);
		final ImageView haveBright = stamp.getHaveBright();
		final ImageView haveDimmed = stamp.getHaveDimmed();
		final ImageView wantBright = stamp.getWantBright();
		final ImageView wantDimmed = stamp.getWantDimmed();

		switch (count) {
		case 1:
			haveBright.setVisibility(View.VISIBLE);
			haveDimmed.setVisibility(View.GONE);
			wantBright.setVisibility(View.GONE);
			wantDimmed.setVisibility(View.VISIBLE);
			break;
		case 0:
			haveBright.setVisibility(View.GONE);
			haveDimmed.setVisibility(View.VISIBLE);
			wantBright.setVisibility(View.GONE);
			wantDimmed.setVisibility(View.VISIBLE);
			break;
		case -1:
			haveBright.setVisibility(View.GONE);
			haveDimmed.setVisibility(View.VISIBLE);
			wantBright.setVisibility(View.VISIBLE);
			wantDimmed.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * A zero price gives an empty string, which setVisibility then hides. Locale.US fixes the
	 * decimal point so that ".00" matches. For example, "$" and 12.5 give "$12.50", and "$" and
	 * 12.0 give "$12".
	 */
	private String formatPrice(String symbol, float value) {
		return value==0 ? "" : symbol + String.format(Locale.US, "%.2f", value).replace(".00", "");
	}

	/**
	 * Collapses a text view with empty text so that it takes no space, and shows it otherwise.
	 */
	private void setVisibility(TextView text) {
		if (text.getText().toString().equals("")) {
			text.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.VISIBLE);
		}
	}
}
