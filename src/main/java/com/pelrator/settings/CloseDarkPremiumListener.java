/*
 * Click handler that closes the dark premium dialog by finishing its activity, whatever view was
 * clicked.
 */
package com.pelrator.settings;

import android.view.View;

class CloseDarkPremiumListener implements View.OnClickListener {

    final DarkPremiumDialogActivity activity;

    CloseDarkPremiumListener(DarkPremiumDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
