/*
 * Opens the first article. A click starts ArticleActivity from the fragment's host activity, with
 * the integer extra "id" set to 1.
 */
package app.dalbevio;

import android.content.Intent;
import android.view.View;

import com.pelrator.dalbevio.ArticleActivity;

class ArticleOneClickListener implements View.OnClickListener {
    final DalbeVioFragment fragment;

    ArticleOneClickListener(DalbeVioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ArticleActivity.class);
        intent.putExtra("id", 1);
        fragment.startActivity(intent);
    }
}
