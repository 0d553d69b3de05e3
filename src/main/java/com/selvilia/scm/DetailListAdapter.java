/*
 * Binds each stamp to a detail_item row that shows its image, description, comment, price and
 * certificate, and wires icons that open edit dialogs for a price in one of four currencies or for
 * the certificate number. A saved dialog goes through storePrice or storeCertificate. These update
 * the item in place, write the change through daoConnection, redraw the list, and then tell the
 * host context through OnStampChangedListener. The PSE button opens the stamp's certificate with
 * an ACTION_VIEW intent built from the URL pattern of Certificate.PSE.
 */
package com.selvilia.scm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class DetailListAdapter extends ArrayAdapter<StampsListItem> {
	private final Context context;
	private final ArrayList<StampsListItem> list;
	private final LayoutInflater layoutInflater;
	private final DAOConnection daoConnection;
	private final BitmapHelper bitmapHelper;
	private final OnStampChangedListener onStampChangedListener;
	/**
	 * Shared by all getView calls and reassigned on each one, so it is only valid within the call
	 * that set it.
	 */
	private ViewHolder viewHolder;

	/**
	 * Called only after the new value is set on the item and written through daoConnection, so the
	 * listener sees stored data.
	 */
	public interface OnStampChangedListener {
		public void onPriceChanged(int id, int parent, String symbol, float price);
		public void onCertificateChanged(int id, int parent, String certificate);
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder{
		public ImageView image;
		public TextView description;
		public TextView comment;
		public TextView price;
		public ImageView edit_price_euro;
		public ImageView edit_price_dollar;
		public ImageView edit_price_pound;
		public ImageView edit_price_yen;
		public TextView certificate;
		public ImageView edit_certificate;
		public ImageButton pse;
	}

	public DetailListAdapter(Context context, ArrayList<StampsListItem> list, DAOConnection daoConnection) {
		super(context, 0, list);
		this.context = context;
		this.list = list;
		this.daoConnection = daoConnection;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bitmapHelper = new BitmapHelper(context, R.dimen.detail_image_size);
		// The cast throws ClassCastException unless the adapter is built with a context that
		// implements OnStampChangedListener.
		this.onStampChangedListener = (OnStampChangedListener)context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up once, and a recycled row gets them
		// back from its tag.
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.detail_item, null);
			viewHolder = new ViewHolder();	
			viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
			viewHolder.description = (TextView)convertView.findViewById(R.id.description);
			viewHolder.comment = (TextView)convertView.findViewById(R.id.comment);
			viewHolder.price = (TextView)convertView.findViewById(R.id.price);
			viewHolder.edit_price_euro = (ImageView)convertView.findViewById(R.id.edit_price_euro);
			viewHolder.edit_price_dollar = (ImageView)convertView.findViewById(R.id.edit_price_dollar);
			viewHolder.edit_price_pound = (ImageView)convertView.findViewById(R.id.edit_price_pound);
			viewHolder.edit_price_yen = (ImageView)convertView.findViewById(R.id.edit_price_yen);
			viewHolder.certificate = (TextView)convertView.findViewById(R.id.certificate);
			viewHolder.edit_certificate = (ImageView)convertView.findViewById(R.id.edit_certificate);
			viewHolder.pse = (ImageButton)convertView.findViewById(R.id.pse);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// These are final locals so the anonymous listeners below capture this row's stamp, and
		// every bind replaces the listeners, so a recycled row never acts on the stamp it showed
		// before.
		final StampsListItem stamp = list.get(position);
		final ImageView image = viewHolder.image;
		final TextView description = viewHolder.description;
		final TextView comment = viewHolder.comment;
		final TextView price = viewHolder.price;
		final ImageView edit_price_euro = viewHolder.edit_price_euro;
		final ImageView edit_price_dollar = viewHolder.edit_price_dollar;
		final ImageView edit_price_pound = viewHolder.edit_price_pound;
		final ImageView edit_price_yen = viewHolder.edit_price_yen;
		final TextView certificate = viewHolder.certificate;
		final ImageView edit_certificate = viewHolder.edit_certificate;
		final ImageButton pse = viewHolder.pse;
		description.setText(Html.fromHtml(stamp.getDescription()));
		comment.setText(Html.fromHtml(stamp.getComment()));
		price.setText(Html.fromHtml(formatPrice(stamp.getSymbol(), stamp.getPrice(), true)));
		certificate.setText(Html.fromHtml(formatCertificate(stamp.getCertificate())));
		// The PSE button appears only when a certificate is set, and the service flag check below
		// can still hide it.
		pse.setVisibility(stamp.getCertificate().equals("") ? View.GONE : View.VISIBLE);
		// The check is made on the rendered text, so a comment that is only markup with no visible
		// text also hides the view.
		if(comment.getText().toString().equals("")) {
			comment.setVisibility(View.GONE);
		} else {
			comment.setVisibility(View.VISIBLE);
		}
		// This runs after the visibility settings above, so with the resource flag off all
		// certificate controls stay hidden whatever the stamp holds.
		if(!context.getResources().getBoolean(R.bool.certificate_service)) {
			certificate.setVisibility(View.GONE);
			edit_certificate.setVisibility(View.GONE);
			pse.setVisibility(View.GONE);
		}
		// Any failure while loading the bitmap leaves the slot INVISIBLE, which keeps its space in
		// the layout so rows stay aligned.
		try {
			image.setImageBitmap(bitmapHelper.get(stamp.getImage()));
			image.setVisibility(View.VISIBLE);
		} catch(Exception e) {
			image.setVisibility(View.INVISIBLE);
		}
		MainActivity.setOnTouchListener(edit_price_euro, R.drawable.euro, R.drawable.euro_on_touch);		
		edit_price_euro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editPrice(stamp, context.getResources().getString(R.string.currency_eur));
			}
		});
		MainActivity.setOnTouchListener(edit_price_dollar, R.drawable.dollar, R.drawable.dollar_on_touch);
		edit_price_dollar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editPrice(stamp, context.getResources().getString(R.string.currency_usd));
			}
		});
		MainActivity.setOnTouchListener(edit_price_pound, R.drawable.pound, R.drawable.pound_on_touch);
		edit_price_pound.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editPrice(stamp, context.getResources().getString(R.string.currency_gbp));
			}
		});
		MainActivity.setOnTouchListener(edit_price_yen, R.drawable.yen, R.drawable.yen_on_touch);
		edit_price_yen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editPrice(stamp, context.getResources().getString(R.string.currency_yen));
			}
		});
		MainActivity.setOnTouchListener(edit_certificate, R.drawable.certificate, R.drawable.certificate_on_touch);
		edit_certificate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editCertificate(stamp);
			}
		});
		pse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openCertificate(Certificate.PSE, stamp);
			}
		});
		convertView.setClickable(true);
		return convertView;
	}

	/**
	 * The input is prefilled with the current amount without its symbol, so 2.5 shows as "2.50".
	 * On save the parsed amount is stored with the currency of the icon that was tapped, which
	 * replaces the stamp's earlier symbol. The dialog cannot be cancelled from outside, so only
	 * its two buttons close it and hide the keyboard.
	 */
	private void editPrice(final StampsListItem stamp, final String symbol) {
		final EditText input = new EditText(context);
		input.setText(formatPrice(stamp.getSymbol(), stamp.getPrice(), false));
		AlertDialog.Builder alert = new AlertDialog.Builder(context)
		.setTitle(R.string.price_title)
		.setMessage(String.format(context.getResources().getString(R.string.price_message), symbol))
		.setPositiveButton(R.string.button_save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				KeyboardHelper.hide(context, input);
				// Text that does not parse is stored as 0, which the row then shows as "(no
				// price)".
				storePrice(stamp, parsePrice(input.getText().toString()), symbol);
			}
		})
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				KeyboardHelper.hide(context, input);
				dialog.cancel();
			}
		})
		.setCancelable(false)
		.setView(input);
		alert.create().show();
		// The keyboard is requested after the dialog is shown, so the EditText is already attached
		// when it takes focus.
		KeyboardHelper.show(context, input, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/**
	 * The in-memory item is changed first so that notifyDataSetChanged redraws the row with the
	 * new price before the listener is told.
	 */
	private void storePrice(StampsListItem stamp, float price, String symbol) {
		stamp.setPrice(price);
		stamp.setSymbol(symbol);
		daoConnection.updateStampPrice(stamp.getId(), stamp.getParent(), symbol, price);
		notifyDataSetChanged();
		onStampChangedListener.onPriceChanged(stamp.getId(), stamp.getParent(), symbol, price);
	}

	private void editCertificate(final StampsListItem stamp) {
		final EditText input = new EditText(context);
		input.setText(stamp.getCertificate());
		AlertDialog.Builder alert = new AlertDialog.Builder(context)
		.setTitle(R.string.certificate_title)
		.setMessage(context.getResources().getString(R.string.certificate_message))
		.setPositiveButton(R.string.button_save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				KeyboardHelper.hide(context, input);
				// The text is trimmed, so blank input saves an empty certificate, which shows the
				// placeholder and hides the PSE button.
				storeCertificate(stamp, input.getText().toString().trim());
			}
		})
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				KeyboardHelper.hide(context, input);
				dialog.cancel();
			}
		})
		.setCancelable(false)
		.setView(input);
		alert.create().show();
		KeyboardHelper.show(context, input, InputType.TYPE_CLASS_NUMBER);
	}

	private void storeCertificate(StampsListItem stamp, String certificate) {
		stamp.setCertificate(certificate);
		daoConnection.updateStampCertificate(stamp.getId(), stamp.getParent(), certificate);
		notifyDataSetChanged();
		onStampChangedListener.onCertificateChanged(stamp.getId(), stamp.getParent(), certificate);
	}

	/**
	 * An empty certificate becomes a grey HTML placeholder, and any other value is returned as it
	 * is for Html.fromHtml.
	 */
	private String formatCertificate(String certificate) {
		if(certificate.equals("")) {
			certificate = "<font color='grey'>(no certificate)</font>";
		}
		return certificate;
	}

	/**
	 * Locale.US keeps a dot as the decimal separator on every device. A whole amount loses its
	 * ".00": 12.0 gives "12.00", then "12", and with symbol "€" the row shows "€12", while 12.5
	 * stays "12.50". A zero price shows as the grey placeholder in the row and as an empty field
	 * in the edit dialog.
	 */
	private String formatPrice(String symbol, float price, boolean isDisplaying) {
		String priceString;
		if(isDisplaying) {
			if(price == 0) {
				priceString = "<font color='grey'>(no price)</font>";
			} else {
				priceString = symbol + String.format(Locale.US, "%.2f", price).replace(".00", "");
			}
		} else {
			if(price == 0) {
				priceString = "";
			} else {
				priceString = String.format(Locale.US, "%.2f", price).replace(".00", "");
			}
		}
		return priceString;
	}

	/**
	 * Negative input is made positive, so "-3.5" gives 3.5, and empty or malformed text throws
	 * NumberFormatException, which gives 0.
	 */
	private float parsePrice(String s) {
		float price;
		try {
			price = Math.abs(Float.parseFloat(s));
		} catch(Exception e) {
			price = 0;
		}
		return price;
	}

	private void openCertificate(Certificate organisation, StampsListItem stamp) {
		// The organisation's URL is used as a format pattern, and the stamp's certificate number
		// is put in its placeholder.
		String url = String.format(organisation.getUrl(), stamp.getCertificate());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
