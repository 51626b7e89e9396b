/*
 * When a row in the bank list is tapped, hides the credit-card panel and marks that row as
 * selected in the bank adapter.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.view.View;
import android.widget.AdapterView;

class UnionPayItemClickListener implements AdapterView.OnItemClickListener {
    final UnionPayLayout layout;

    UnionPayItemClickListener(UnionPayLayout unionpaylayout) {
        super();
        this.layout = unionpaylayout;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position,
                            long id) {
        layout.creditCardSelectedLayout.setVisibility(View.GONE);
        layout.bankAdapter.selectedPosition = position;
        // Redraws the list so the new selection shows.
        layout.bankAdapter.notifyDataSetChanged();
    }
}
