/*
 * Opens the second article. A click starts ArticleActivity from the fragment's host activity with
 * the integer extra "id" set to 2, the only difference from the first listener.
 */
package app.dalbevio;

import android.content.Intent;
import android.view.View;

import com.pelrator.dalbevio.ArticleActivity;

class ArticleTwoClickListener implements View.OnClickListener {
    final DalbeVioFragment fragment;

    ArticleTwoClickListener(DalbeVioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ArticleActivity.class);
        intent.putExtra("id", 2);
        fragment.startActivity(intent);
    }
}
