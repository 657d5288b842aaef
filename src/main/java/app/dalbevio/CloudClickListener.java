package app.dalbevio;

import android.content.Intent;
import android.view.View;

import com.pelrator.dreamcloud.CloudDialogActivity;

/**
 * The community headline: opens the dream cloud dialog; needs the fragment attached.
 */
class CloudClickListener implements View.OnClickListener {
    final DalbeVioFragment fragment;

    CloudClickListener(DalbeVioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), CloudDialogActivity.class);
        fragment.startActivity(intent);
    }
}
