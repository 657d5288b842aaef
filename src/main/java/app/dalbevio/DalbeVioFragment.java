/*
 * Builds the info screen. onCreateView inflates the layout, then onViewCreated binds its views,
 * themes them and attaches listeners that open the articles, achievements, dream patterns and the
 * community entry. The theme depends on whether KeyValueStore holds a value under key 40, and the
 * dream analyzer headline text depends on key 4. Each resume creates an UpgradeManager bound to
 * the upgrade button, and each pause disconnects it.
 */
package app.dalbevio;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.monetization.UpgradeManager;
import app.platform.ThemeHelper;

@SuppressLint(value = { "ValidFragment" })
public class DalbeVioFragment extends Fragment {
	// Replaced with a new instance on every resume. It stays null until a resume finds the upgrade
	// button bound, which is why onPause checks for null.
	UpgradeManager upgradeBanner;

	private Button upgradeButton;
	private TextView whatIsLucidDreamingText, howDoILearnText;
	private TextView oneironautHeadline;
	private TextView dreamAnalyzerHeadline;
	private TextView communityHeadline;

	ImageView logoView;
	View rootView;

	// Must run before applyTheme and the listener wiring in onViewCreated, since both dereference
	// the fields looked up here.
	private void bindViews(View view) {
		rootView = view;
		logoView = rootView.findViewById(R.id.info_space_logo);
		whatIsLucidDreamingText = rootView.findViewById(R.id.what_is_lucid_dreaming);
		howDoILearnText = rootView.findViewById(R.id.how_do_i_learn);
		oneironautHeadline = rootView.findViewById(R.id.oneironaut_headline);
		dreamAnalyzerHeadline = rootView.findViewById(R.id.dream_analyzer_headline);
		communityHeadline = rootView.findViewById(R.id.community_headline);

		upgradeButton = rootView.findViewById(R.id.button_upgrade_button);
	}

	private void applyTheme() {
		// Any stored value under key 40 selects the dark theme, whatever it contains; only a
		// missing value means light.
		boolean isDarkTheme = (KeyValueStore.getValue(40, getActivity()) != null);

		ThemeHelper.applyTheme(getActivity(), isDarkTheme, rootView);

		if (isDarkTheme) {
			rootView.setBackgroundColor(Color.parseColor("#000000"));
			whatIsLucidDreamingText.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
			howDoILearnText.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
			oneironautHeadline.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
			dreamAnalyzerHeadline.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
			communityHeadline.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
			logoView.setImageResource(R.drawable.logo_white);
		} else {
			// Eight hex digits are read with alpha first, so this color is fully transparent and
			// the container's background shows through.
			rootView.setBackgroundColor(Color.parseColor("#00000000"));
			whatIsLucidDreamingText.setBackgroundResource(R.drawable.clickable_transp2grey);
			howDoILearnText.setBackgroundResource(R.drawable.clickable_transp2grey);
			oneironautHeadline.setBackgroundResource(R.drawable.clickable_transp2grey);
			dreamAnalyzerHeadline.setBackgroundResource(R.drawable.clickable_transp2grey);
			communityHeadline.setBackgroundResource(R.drawable.clickable_transp2grey);
			logoView.setImageResource(R.drawable.logo_black);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_info_main, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (upgradeBanner != null) {
			upgradeBanner.disconnect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skips the banner when the views have not been bound yet, since UpgradeManager needs the
		// button.
		if (upgradeButton == null) return;

		this.upgradeBanner = new UpgradeManager();
		upgradeBanner.start(upgradeButton, requireActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.rootView = view;
		bindViews(view);
		applyTheme();

		// set the callbacks for the info texts
		whatIsLucidDreamingText.setOnClickListener(new ArticleOneClickListener(this));
		howDoILearnText.setOnClickListener(new ArticleTwoClickListener(this));

		// trigger oneironaut achievements
		oneironautHeadline.setOnClickListener(new AchievementsClickListener(this));

		// trigger dream patterns
		if (KeyValueStore.getValueOrDefault(4, null, getActivity()) != null) {
			// Any non-null value under key 4 switches the headline to the premium wording; the
			// click listener below is attached in either case.
			dreamAnalyzerHeadline.setText(R.string.dream_patterns_premium);
		}
		dreamAnalyzerHeadline.setOnClickListener(new DreamPatternsClickListener(this));

		communityHeadline.setOnClickListener(new CloudClickListener(this));
	}

}
