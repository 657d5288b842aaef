/*
 * Launches CloudDialogActivity from the clicked view's context; the result returns to the
 * fragment's onActivityResult under request code 2.
 */
package pellerex;

import android.content.Intent;
import android.view.View;

import com.pelrator.dreamcloud.CloudDialogActivity;

class NewCloudDialogListener implements View.OnClickListener {
    final JournalFragment fragment;

    NewCloudDialogListener(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(v.getContext(), CloudDialogActivity.class);

        fragment.startActivityForResult(intent, 2);
    }
}
