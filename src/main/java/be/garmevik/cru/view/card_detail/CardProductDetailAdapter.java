package be.garmevik.cru.view.card_detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.view.card_detail.fragment.CardArticleInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailMetierFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailPartnerFragment;
import be.garmevik.cru.view.card_detail.fragment.CardDetailProductDetailsFragment;
import be.garmevik.cru.view.card_detail.fragment.CardEventDetailsFragment;
import be.garmevik.cru.view.card_detail.fragment.CardEventInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardPartnerDetailFragment;
import be.garmevik.cru.view.card_detail.fragment.CardRecipeInfoFragment;
import be.garmevik.cru.view.card_detail.fragment.CardRecipeIngredientsFragment;
import be.garmevik.cru.view.card_detail.fragment.NutrionalInfoFragment;
import be.garmevik.cru.view.svg.SvgImageView;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.analytics.AnalyticsService;
import com.obravia.android.services.logging.LoggingService;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * <b>Helper</b>
 * <p/>
 * <p><p><b>Technical description:</b></p>
 * A {@link FragmentStatePagerAdapter} that will hold all of the tabs for a card
 * <p/>
 * <p><p><b>Functional description:</b></p>
 * This {@link FragmentStatePagerAdapter} decides which tabs a card gets, based on the type of the card,
 * and creates the content fragment and the tab view and model for each of them.
 * <p/>
 */
public class CardProductDetailAdapter extends FragmentStatePagerAdapter
{
	private static final int TYPE_INFO = 1;
	private static final int TYPE_DETAILS = 2;
	private static final int TYPE_PARTNER = 3;
	private static final int TYPE_METIER = 4;
	private static final int TYPE_NUTRIENTS = 5;
	private static final int TYPE_RECIPE_INFO = 6;
	private static final int TYPE_RECIPE_INGREDIENT = 7;
	private static final int TYPE_PARTNER_DETAIL = 8;
	private static final int TYPE_ARTICLE_INFO = 9;
	private static final int TYPE_EVENT_INFO = 10;
	private static final int TYPE_EVENT_DETAILS = 11;
	
	/**
	 * Tab ids in display order: position i of the tab strip maps to mTabIds[i]. These are the
	 * TYPE_ constants, not resource ids.
	 */
	private Integer[] mTabIds;
	
	@NonNull
	private Card mCard;
	
	@Inject
	protected CraftViewmodel mCraftViewmodel;
	@Nullable
	private Craft mCraft;
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	
	/**
	 * Constructor.
	 *
	 * @param context the {@link Context} used for injection, resources and inflating
	 * @param fm      the {@link FragmentManager} that holds the tab fragments
	 * @param card    the {@link Card} that needs to be linked with the {@link CardProductDetailAdapter}
	 */
	public CardProductDetailAdapter(@NonNull Context context, FragmentManager fm, @NonNull Card card)
	{
		super(fm);
		
		((ApplicationController) context.getApplicationContext()).inject(this);
		mContext = context;
		mCard = card;
		loadCraft();
		mTabIds = generateTabIdsForCardAndDevice();
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	private void loadCraft()
	{
		// A lookup happens only for product content that has a craft. For any other card mCraft
		// stays null, and the metier tab gets no icon.
		if (mCard.getCardContent() != null && mCard.getCardContent() instanceof CardProductContent && ((CardProductContent) mCard.getCardContent()).craft != null)
		{
			mCraft = mCraftViewmodel.getCraftById(((CardProductContent) mCard.getCardContent()).craft.getId());
		}
	}
	
	/**
	 * Picks tabs by the card type string, so getType() must not return null. An unknown type
	 * yields an empty array; getCount then returns 0 and no tab is shown.
	 */
	private Integer[] generateTabIdsForCardAndDevice()
	{
		return mCard.getType()
					.equals("product") && mCard.getCardContent() instanceof CardProductContent ? generateProductTabs((CardProductContent)
																														 mCard.getCardContent()) :
			   mCard.getType()
					.equals("recipe") ? (isCoach() ? new Integer[]{ TYPE_RECIPE_INGREDIENT } :
				   new Integer[]{ TYPE_RECIPE_INFO, TYPE_RECIPE_INGREDIENT })
										  :
			   mCard.getType()
					.equals("partner") ? (isCoach() ? new Integer[]{ TYPE_PARTNER_DETAIL } :
				   new Integer[]{ TYPE_INFO, TYPE_PARTNER_DETAIL })
										  :
			   mCard.getType()
					.equals("article") ? new Integer[]{ TYPE_ARTICLE_INFO } :
			   mCard.getType()
					.equals("event") ? (isCoach() ? new Integer[]{ TYPE_EVENT_DETAILS } :
				   new Integer[]{ TYPE_EVENT_INFO, TYPE_EVENT_DETAILS })
										
										: new Integer[]{};
	}
	
	/**
	 * Example: with detail info, show_partner set and isCoach false, this gives INFO, DETAILS,
	 * PARTNER, METIER. METIER is always added last, so a product card never has zero tabs.
	 */
	private Integer[] generateProductTabs(@NonNull CardProductContent content)
	{
		ArrayList<Integer> tabs = new ArrayList<Integer>();
		
		// 1 If we are not coach add the info tab
		if (!isCoach())
		{
			tabs.add(TYPE_INFO);
		}
		
		// 2 Is there detail info then add the tab
		if (content.hasDetailInfo())
		{
			tabs.add(TYPE_DETAILS);
		}
		
		// 3 If we are coach and there is nutrional info then add the tab
		if (isCoach() && content.hasNutritionalInfo())
		{
			tabs.add(TYPE_NUTRIENTS);
		}
		
		// 4 If there is a partner then add the tab
		if (content.show_partner)
		{
			tabs.add(TYPE_PARTNER);
		}
		
		// 5 add the metier
		tabs.add(TYPE_METIER);
		
		return tabs.toArray(new Integer[tabs.size()]);
	}
	
	/**
	 * Builds a new fragment on every call and sends a screen event named after the card content,
	 * which must not be null. An id with no case is logged and gives null.
	 */
	@Override
	public Fragment getItem(int i)
	{
		Fragment output = null;
		
		switch (mTabIds[i])
		{
			case TYPE_INFO:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("partners/" + mCard.getCardContent().name + "/details");
				output = CardDetailInfoFragment.getInstance(mCard);
				break;
			
			case TYPE_DETAILS:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("products/" + mCard.getCardContent().name + "/details");
				output = CardDetailProductDetailsFragment.getInstance(mCard);
				break;
			
			case TYPE_PARTNER:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("partners/" + mCard.getCardContent().name + "/details");
				output = CardDetailPartnerFragment.getInstance(mCard);
				break;
			
			case TYPE_METIER:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("crafts/" + mCard.getCardContent().name + "/details");
				output = CardDetailMetierFragment.getInstance(mCard);
				break;
			
			case TYPE_NUTRIENTS:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("recipes/" + mCard.getCardContent().name + "/details");
				output = NutrionalInfoFragment.getInstance(mCard);
				break;
			
			case TYPE_RECIPE_INFO:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("recipes/" + mCard.getCardContent().name + "/details");
				output = CardRecipeInfoFragment.getInstance(mCard);
				break;
			
			case TYPE_RECIPE_INGREDIENT:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("recipes/" + mCard.getCardContent().name + "/details");
				output = CardRecipeIngredientsFragment.getInstance(mCard);
				break;
			
			case TYPE_PARTNER_DETAIL:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("partners/" + mCard.getCardContent().name + "/details");
				output = CardPartnerDetailFragment.getInstance(mCard);
				break;
			
			case TYPE_ARTICLE_INFO:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("articles/" + mCard.getCardContent().name + "/details");
				output = CardArticleInfoFragment.getInstance(mCard);
				break;
			
			case TYPE_EVENT_INFO:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("events/" + mCard.getCardContent().name + "/details");
				output = CardEventInfoFragment.getInstance(mCard);
				break;
			
			case TYPE_EVENT_DETAILS:
				ServiceProvider.get(AnalyticsService.class)
							   .trackScreen("events/" + mCard.getCardContent().name + "/details");
				output = CardEventDetailsFragment.getInstance(mCard);
				break;
			
			default:
				ServiceProvider.get(LoggingService.class)
							   .log(this, "Returning null fragment");
				break;
		}
		
		return output;
	}
	
	@Override
	public int getCount()
	{
		return mTabIds.length;
	}
	
	/**
	 * Always returns false, so only the non-coach tab sets are produced and the nutrients tab is
	 * never added.
	 */
	private boolean isCoach()
	{
		return false;
	}
	
	
	/**
	 * Create a new tab view
	 *
	 * @param position position in the tab layout
	 * @param container the parent the tab view is inflated for
	 * @return the inflated view
	 */
	@NonNull
	public View getTabView(int position, ViewGroup container)
	{
		// Inflated without attaching; the caller adds it to the container itself.
		View tabView = mLayoutInflater.inflate(R.layout.card_detail_tab, container, false);
		
		return tabView;
	}
	
	/**
	 * Returns a TabModel that can be bound to the view
	 *
	 * @param position the position in the tab layout
	 * @return TabModel
	 */
	@Nullable
	public Object geTabModel(int position)
	{
		TabModel output = getTabModelForPosition(position);
		
		return output;
	}
	
	/**
	 * Returns null for an id with no case here, such as TYPE_ARTICLE_INFO. The fragment then
	 * leaves that tab view unbound.
	 */
	@Nullable
	private TabModel getTabModelForPosition(int position)
	{
		TabModel output = null;
		
		switch (mTabIds[position])
		{
			case TYPE_INFO:
				output = new TabModel(mContext.getString(R.string.detail_tab_info_title), R.drawable.ico_info);
				break;
			case TYPE_DETAILS:
				output = new TabModel(mContext.getString(R.string.detail_tab_details_title), R.drawable.ico_details);
				break;
			case TYPE_PARTNER:
				output =
					new TabModel(mContext.getString(R.string.detail_tab_partner_title), R.drawable.ico_partner);
				break;
			case TYPE_METIER:
				// Uses the craft's SVG icon, tinted with the dark text colour. Without a craft,
				// the model has neither a drawable nor SVG data.
				if (mCraft != null)
				{
					output =
						new TabModel(mContext.getString(R.string.detail_tab_metier_title),
									 new SvgImageView.SvgImageViewData(mCraft.getIcon(),
																	   mContext.getResources()
																			   .getColor(R.color.cru_textcolor_dark)));
				}
				else
				{
					output = new TabModel(mContext.getString(R.string.detail_tab_metier_title), null);
				}
				break;
			case TYPE_NUTRIENTS:
				output =
					new TabModel(mContext.getString(R.string.detail_tab_nutrition_title), R.drawable.ico_nutrients);
				break;
			case TYPE_RECIPE_INFO:
				output = new TabModel(mContext.getString(R.string.detail_tab_info_title), R.drawable.ico_info);
				break;
			case TYPE_RECIPE_INGREDIENT:
				output = new TabModel(mContext.getString(R.string.detail_recipe_tab_ingredient_title), R.drawable.ico_ingredients);
				break;
			
			case TYPE_PARTNER_DETAIL:
				output = new TabModel(mContext.getString(R.string.detail_tab_details_title), R.drawable.ico_details);
				break;
			case TYPE_EVENT_INFO:
				output = new TabModel(mContext.getString(R.string.detail_tab_info_title), R.drawable.ico_info);
				break;
			case TYPE_EVENT_DETAILS:
				output = new TabModel(mContext.getString(R.string.detail_tab_details_title), R.drawable.ico_details);
				break;
		}
		
		return output;
	}
	
	/**
	 * Holds either a drawable resource id or SVG data, depending on which constructor was used;
	 * the other stays null.
	 */
	public static class TabModel
	{
		@NonNull
		private String title;
		
		@Nullable
		private Integer drawableResourceId;
		
		@Nullable
		private SvgImageView.SvgImageViewData mSvgImageViewData;
		
		/**
		 * Constructor
		 *
		 * @param title     the title of the tab
		 * @param drawable the resource id of the icon of the tab
		 */
		public TabModel(@NonNull String title, @Nullable int drawable)
		{
			this.title = title;
			// The int is boxed here, so a model built with this constructor never has a null
			// drawable id.
			this.drawableResourceId = drawable;
		}
		
		public TabModel(@NonNull String title, @Nullable SvgImageView.SvgImageViewData data)
		{
			this.title = title;
			this.mSvgImageViewData = data;
		}
		
		/**
		 * Get the tab title
		 *
		 * @return the title
		 */
		@NonNull
		public String getTitle()
		{
			return title;
		}
		
		/**
		 * Get the icon source id
		 *
		 * @return the icon source id
		 */
		@Nullable
		public Integer getDrawableResourceId()
		{
			return this.drawableResourceId;
		}
		
		/**
		 * Get the svg image view data
		 *
		 * @return the SVG data for the metier imageview
		 */
		@Nullable
		public SvgImageView.SvgImageViewData getSvgImageViewData()
		{
			return mSvgImageViewData;
		}
	}
	
}
