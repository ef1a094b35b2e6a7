/*
 * Shows one card as a row of tab views above a content container and swaps the child fragment when
 * a tab is clicked. getInstance puts the card into the arguments, and onCreate reads it back after
 * injection. onCreateView binds the views and calls refreshData, which creates the adapter once
 * and rebuilds the tabs. The adapter supplies the tab count, views, models and content fragments,
 * while mTabs and mLastSelectedTab hold the selection state shared by refreshTabs and
 * showFragmentForPosition.
 */
package be.garmevik.cru.view.card_detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.IBindableListViewItem;

import javax.inject.Inject;

/**
 * <b>Presenter</b>
 * <p/>
 * <p><p><b>Technical description:</b><p>
 * A {@link CardDetailFragment}
 * <p><p><b>Functional description:</b><p>
 * This {@link CardDetailFragment} shows the content of a card in a set of tabs
 */
public class CardDetailFragment extends CoreFragment
{
	private static final String KEY_CARD = "card";
	
	@Nullable
	private Card mCard;
	
	private CardProductDetailAdapter mAdapter;
	private View mLastSelectedTab;
	private View[] mTabs;
	
	@InjectView(R.id.lin_tabs)
	LinearLayout mLinTabs;
	@Inject
	protected CardViewmodel mCardViewmodel;
	
	/**
	 * Creates a new instance
	 *
	 * @param card the {@link Card} of the {@link CardDetailFragment}
	 */
	public static CardDetailFragment getInstance(@NonNull Card card)
	{
		CardDetailFragment output = new CardDetailFragment();
		Bundle args = new Bundle();
		
		// Arguments survive fragment recreation, so onCreate can always read the card back from
		// here.
		args.putSerializable(KEY_CARD, card);
		output.setArguments(args);
		
		return output;
	}
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		((ApplicationController) getActivity().getApplicationContext()).inject(this);
		
		// Without the key mCard stays null and refreshData does nothing, which leaves an empty
		// layout.
		if (getArguments() != null && getArguments().containsKey(KEY_CARD))
		{
			mCard = (Card) getArguments().getSerializable(KEY_CARD);
		}
	}
	
	@Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.card_detail_fragment, container, false);
		
		// Views must be bound before refreshData, because it writes to mLinTabs.
		ButterKnife.inject(this, v);
		refreshData();
		
		return v;
	}
	
	private void refreshData()
	{
		Activity act = getActivity();
		
		if (mCard != null && act != null)
		{
			// The adapter is built only once per fragment, so a later onCreateView reuses it and
			// only rebuilds the tab views.
			if (mAdapter == null)
			{
				mAdapter = new CardProductDetailAdapter(act.getApplicationContext(), getChildFragmentManager(), mCard);
			}
			
			refreshTabs();
			
			// With zero or one tab the strip is hidden. For example, an article card yields a
			// single tab, so only its content shows.
			if (mAdapter.getCount() < 2)
			{
				mLinTabs.setVisibility(View.GONE);
			}
			else
			{
				mLinTabs.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void refreshTabs()
	{
		
		// Clearing first stops a rebuild from appending a second set of tabs.
		mLinTabs.removeAllViews();
		
		mTabs = new View[mAdapter.getCount()];
		
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			View tab = mAdapter.getTabView(i, mLinTabs);
			Object model = mAdapter.geTabModel(i);
			
			// A tab is bound only when its view supports binding and a model exists, so a null
			// model leaves it showing the plain inflated layout.
			if (tab instanceof IBindableListViewItem && model != null)
			{
				((IBindableListViewItem) tab).bind(model, i);
			}
			
			mTabs[i] = tab;
			
			// The loop variable keeps changing, so the listener captures this fixed copy and each
			// tab opens its own position.
			final int finalI = i;
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					showFragmentForPosition(finalI);
				}
			});
			
			mLinTabs.addView(tab);
		}
		
		// The first tab is shown at start. With no tabs, the content container stays empty.
		if (mTabs.length > 0)
		{
			showFragmentForPosition(0);
		}
	}
	
	private void showFragmentForPosition(int i)
	{
		// Only the previously selected tab is cleared, so a single tab stays marked as selected.
		if (mLastSelectedTab != null)
		{
			mLastSelectedTab.setSelected(false);
		}
		
		mLastSelectedTab = mTabs[i];
		mTabs[i].setSelected(true);
		
		// replace drops whatever fragment is in the container, and getItem builds a new fragment
		// on every click.
		getChildFragmentManager().beginTransaction()
								 .replace(R.id.frm_content_container, mAdapter.getItem(i))
								 .commit();
	}
	
}
