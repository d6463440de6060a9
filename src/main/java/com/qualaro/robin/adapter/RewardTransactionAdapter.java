/*
 * Lists store credit entries; each row shows a code and its amount formatted by PriceFormatter,
 * with copy and cancel actions. Taps on those actions go to an optional
 * OnDiscountCodeActionListener as an action id plus the row position, with 0 for copy and 1 for
 * cancel. setTransactions swaps the list without notifying the list view.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.StoreCredit;

import com.jayleighs.R;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class RewardTransactionAdapter extends BaseAdapter {

	public interface OnDiscountCodeActionListener {
		void onAction(int actionId, int discountCodeIndex);
	}

	/**
	 * This empty initial list is replaced by the constructor argument.
	 */
	private List<StoreCredit> transactions = new ArrayList<StoreCredit>();
	private LayoutInflater inflater;
	private OnDiscountCodeActionListener actionListener;


	/**
	 * Taps are silently dropped when no listener has been set.
	 */
	private void onCopyClicked(int discountCodeIndex, View view) {
		if (actionListener != null) {
			actionListener.onAction(0, discountCodeIndex);
		}
	}

	private void onCancelClicked(int discountCodeIndex, View view) {
		if (actionListener != null) {
			actionListener.onAction(1, discountCodeIndex);
		}
	}

	public void setActionListener(OnDiscountCodeActionListener listener) {
		actionListener = listener;
	}

	public RewardTransactionAdapter(Context context, List<StoreCredit> discountCodes) {
		inflater = LayoutInflater.from(context);
		transactions = discountCodes;
	}

	public void setTransactions(List<StoreCredit> discountCodes) {
		transactions = discountCodes;
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int pos) {
		return transactions.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	static class TransactionViewHolder {
		FontTextView codeView;

		FontTextView amountView;

		FontTextView copyView;

		FontTextView cancelView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String formattedAmount;
		TransactionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.template_reward_transaction_history, null);
			holder = new TransactionViewHolder();
			holder.codeView = (FontTextView) convertView.findViewById(R.id.codes_text);
			holder.amountView = (FontTextView) convertView.findViewById(R.id.amount_text);
			holder.copyView = (FontTextView) convertView.findViewById(R.id.copy_discount_code_textview);
			holder.cancelView = (FontTextView) convertView.findViewById(R.id.cancel_discount_code_textview);
			convertView.setTag(holder);
		} else {
			holder = (TransactionViewHolder) convertView.getTag();
		}

		// The amount goes through Float.valueOf before formatting, so input it cannot convert
		// makes getView throw.
		formattedAmount = PriceFormatter.formatPrice(Float.valueOf(transactions.get(position).getAmounts()));
		holder.codeView.setText(transactions.get(position).getCode());
		holder.amountView.setText(formattedAmount);
		// Listeners are reassigned on every bind, so a recycled row reports its current position
		// rather than the one it was created for.
		holder.copyView.setOnClickListener(view -> onCopyClicked(position, view));
		holder.cancelView.setOnClickListener(view -> onCancelClicked(position, view));
		return convertView;
	}
}
