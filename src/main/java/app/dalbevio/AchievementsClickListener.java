/*
 * Opens the achievements screen. A click on the attached view starts AchievementSpaceActivity from
 * the fragment's host activity, with no extras.
 */
package app.dalbevio;

import android.content.Intent;
import android.view.View;

import com.pelrator.dalbevio.AchievementSpaceActivity;

class AchievementsClickListener implements View.OnClickListener {
    final DalbeVioFragment fragment;

    AchievementsClickListener(DalbeVioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AchievementSpaceActivity.class);
        fragment.startActivity(intent);
    }
}
