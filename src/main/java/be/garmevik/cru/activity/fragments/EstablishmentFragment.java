/*
 * Builds the card grid from one of three sources, which two fields choose between: a search space,
 * the user's own space or the current establishment's space. The cards are read from the current
 * database in order of position, and only those that pass the craft filter are kept. Every change
 * runs through refreshData. The bus handlers switch the source and then call it, and the listeners
 * added in onResume call it whenever the card, search, space, craft or establishment view models
 * report an update. Bus registration and listeners are paired between onResume and onPause, so
 * nothing refreshes while paused.
 */
package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.CardDetailActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.data.models.Establishment;
import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.spaces.ISpace;
import be.garmevik.cru.data.models.spaces.SearchSpace;
import be.garmevik.cru.data.models.spaces.card.Card;
import be.garmevik.cru.data.models.spaces.card.CardContent;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.data.models.spaces.card.SearchCard;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.data.models.viewmodels.CardViewmodel;
import be.garmevik.cru.data.models.viewmodels.CraftViewmodel;
import be.garmevik.cru.data.models.viewmodels.EstablishmentViewModel;
import be.garmevik.cru.data.models.viewmodels.SearchViewmodel;
import be.garmevik.cru.data.models.viewmodels.SpaceViewmodel;
import be.garmevik.cru.event.FilterChangedEvent;
import be.garmevik.cru.event.MyCruClickedEvent;
import be.garmevik.cru.event.SearchClickedEvent;
import be.garmevik.cru.event.ShowGridEvent;
import be.garmevik.cru.util.CruSwitchableDatabaseManager;
import be.garmevik.cru.utils.AuthenticationHandler;
import be.garmevik.cru.view.svg.SvgImageView;
import be.garmevik.cru.viewmodel.CraftFilterViewmodel;
import be.garmevik.cru.views.utils.ProductDetailImageView;

import com.obravia.android.core.data.adapters.BindableViewAdapter;
import com.obravia.android.core.data.observable.ArrayListObservable;
import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.orm.query.QueryBuilder;
import com.obravia.android.core.data.orm.util.Order;
import com.obravia.android.core.data.orm.util.OrderBy;
import com.obravia.android.core.data.orm.util.filter.AndFilter;
import com.obravia.android.core.data.orm.util.filter.EqualsFilter;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The shop's content of the current establishment, inside ShopFragment: a grid of the cards of the establishment's
 * space, of the user's space ("My Cru") or of a search, narrowed by the craft filter. The controls post their events
 * on the bus and this fragment handles them while resumed. A tap on a card opens CardDetailActivity.
 */
public class EstablishmentFragment extends CruFragment {

    /**
     * Filled by the application's injector in onCreate, so these fields are null until then.
     */
    @Inject protected Bus mBus;
    @Inject protected CruSwitchableDatabaseManager mDbManager;
    @Inject protected CardViewmodel mCardViewmodel;
    @Inject protected SearchViewmodel mSearchViewmodel;
    @Inject protected SpaceViewmodel mSpaceViewmodel;
    @Inject protected CraftViewmodel mCraftViewmodel;
    @Inject protected CraftFilterViewmodel mCraftFilterViewmodel;
    @Inject protected EstablishmentViewModel mEstablishmentViewModel;
    @Inject protected AuthViewmodel mAuthViewmodel;

    private EditText mTxtSearch;
    private Button mBtnFilter;
    private View mLinTitle;
    private TextView mTxtTitle;
    private TextView mTxtEmpty;

    /**
     * The list the grid's adapter was given; refreshData replaces its contents with setAll instead
     * of assigning a new list, so the adapter keeps working on this same object.
     */
    private final ArrayListObservable<Card> mCards = new ArrayListObservable<>();

    /**
     * Set while a search shows; it wins over My Cru.
     */
    @Nullable
    private SearchSpace mSearchSpace;
    /**
     * True while My Cru shows; refreshData ignores it whenever mSearchSpace is set.
     */
    private boolean mMyCru;

    /**
     * One shared listener instance for all five view models, so that onPause can remove exactly
     * what onResume added.
     */
    private final PropertyChangeListener mRefreshListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            refreshData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs here, before onCreateView and onResume, which both use the injected
        // fields.
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_establishment, container, false);
        mTxtSearch = (EditText) v.findViewById(R.id.txt_search);
        mBtnFilter = (Button) v.findViewById(R.id.btn_filter);
        mLinTitle = v.findViewById(R.id.lin_title);
        mTxtTitle = (TextView) v.findViewById(R.id.txt_title);
        mTxtEmpty = (TextView) v.findViewById(R.id.txt_empty);

        GridView grid = (GridView) v.findViewById(R.id.grd_cards);
        // The base adapter inflates the item; getView then binds the image and name by hand. A
        // card without content gets a null name, so a recycled item does not keep the previous
        // card's name.
        grid.setAdapter(new BindableViewAdapter<Card>(getActivity(), R.layout.establishment_card_item, mCards) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                Card card = getItem(position);
                CardContent content = card.getCardContent();
                ((ProductDetailImageView) item.findViewById(R.id.product_imageview)).bind(card);
                ((TextView) item.findViewById(R.id.txt_name)).setText(content != null ? content.name : null);
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mCards because the adapter was built on the same list.
                openCard(mCards.get(position));
            }
        });

        loadListeners(v);
        return v;
    }

    private void loadListeners(View v) {
        // The search button and the keyboard's search action both go through postSearch.
        v.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postSearch();
            }
        });
        mTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    postSearch();
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
        v.findViewById(R.id.btn_my_cru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting instead of calling the handler means the switch happens only while this
                // fragment is registered on the bus, that is while resumed.
                mBus.post(new MyCruClickedEvent());
            }
        });
        v.findViewById(R.id.btn_show_grid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBus.post(new ShowGridEvent());
            }
        });
        mBtnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the fragment is not nested inside a dashboard.
                DashboardFragment dashboard = getDashboardFragment();
                if (dashboard != null) {
                    dashboard.toggleFilter();
                }
            }
        });
    }

    private void postSearch() {
        String search = mTxtSearch.getText().toString().trim();
        // A blank or whitespace-only query posts nothing; for "  pie " the event carries "pie".
        if (!search.isEmpty()) {
            mBus.post(new SearchClickedEvent(search));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
        mCardViewmodel.addPropertyChangeListener(CardViewmodel.KEY_CARDS_UPDATED, mRefreshListener);
        mSearchViewmodel.addPropertyChangeListener(SearchViewmodel.KEY_CARDS_UPDATED, mRefreshListener);
        mSpaceViewmodel.addPropertyChangeListener(SpaceViewmodel.KEY_SPACE_UPDATED, mRefreshListener);
        mCraftViewmodel.addPropertyChangeListener(CraftViewmodel.KEY_CRAFT_UPDATED, mRefreshListener);
        mEstablishmentViewModel.addPropertyChangeListener(EstablishmentViewModel.KEY_UPDATED, mRefreshListener);
        // The final refresh catches up with any change that happened while the listeners were
        // removed.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each removal mirrors an add in onResume with the same key and listener; an add without
        // its removal would keep refreshing a paused fragment.
        mBus.unregister(this);
        mCardViewmodel.removePropertyChangeListener(CardViewmodel.KEY_CARDS_UPDATED, mRefreshListener);
        mSearchViewmodel.removePropertyChangeListener(SearchViewmodel.KEY_CARDS_UPDATED, mRefreshListener);
        mSpaceViewmodel.removePropertyChangeListener(SpaceViewmodel.KEY_SPACE_UPDATED, mRefreshListener);
        mCraftViewmodel.removePropertyChangeListener(CraftViewmodel.KEY_CRAFT_UPDATED, mRefreshListener);
        mEstablishmentViewModel.removePropertyChangeListener(EstablishmentViewModel.KEY_UPDATED, mRefreshListener);
    }

    /**
     * Back leaves My Cru or a search for the shop's cards.
     */
    @Override
    public boolean onBackPressed() {
        if (mMyCru || mSearchSpace != null) {
            mBus.post(new ShowGridEvent());
            return true;
        }
        return super.onBackPressed();
    }

    @Subscribe
    public void onSearchClicked(SearchClickedEvent event) {
        // mMyCru is left unchanged; it has no effect while mSearchSpace is set, and each way out
        // of a search resets the search space.
        mSearchSpace = new SearchSpace(event.getSearchString());
        // Nothing shows, not even the empty text, until the search has stored its cards.
        mCards.clear();
        mTxtEmpty.setVisibility(View.GONE);
        // Every {{search}} placeholder in the title resource is replaced by the query text.
        showTitle(getString(R.string.establishment_search_title).replace("{{search}}", event.getSearchString()));
        // The grid fills on a later refreshData, such as the one the search view model's
        // KEY_CARDS_UPDATED change triggers, which reads the stored results.
        mSearchViewmodel.search(event.getSearchString());
    }

    @Subscribe
    public void onMyCruClicked(MyCruClickedEvent event) {
        // When not logged in, the authentication handler takes over, and the source and title stay
        // as they were.
        if (!mAuthViewmodel.isLoggedIn()) {
            AuthenticationHandler.handle(getActivity());
            return;
        }
        mSearchSpace = null;
        mMyCru = true;
        showTitle(getString(R.string.establishment_my_cru));
        refreshData();
    }

    @Subscribe
    public void onShowGrid(ShowGridEvent event) {
        mSearchSpace = null;
        mMyCru = false;
        // Clearing the field means the next search starts from empty text.
        mTxtSearch.setText("");
        mLinTitle.setVisibility(View.GONE);
        refreshData();
    }

    @Subscribe
    public void onFilterChanged(FilterChangedEvent event) {
        DashboardFragment dashboard = getDashboardFragment();
        // A filter choice closes the dashboard's filter panel if it is open, then refreshes with
        // the new selection.
        if (dashboard != null && !dashboard.isFilterClosed()) {
            dashboard.toggleFilter();
        }
        refreshData();
    }

    private void showTitle(String title) {
        mTxtTitle.setText(title);
        mLinTitle.setVisibility(View.VISIBLE);
    }

    private void refreshData() {
        // Listener and bus calls can reach a fragment whose view is gone; without a view the
        // widgets below are stale, so nothing is done.
        if (getView() == null) {
            return;
        }
        Establishment establishment = mEstablishmentViewModel.getCurrentEstablishment();
        // The dashboard's craft items are rebuilt on every refresh, so their selected states
        // follow each filter tap.
        refreshCrafts(establishment);

        // Shows the generic label when no craft or the general craft is chosen, otherwise the
        // chosen craft's name.
        mBtnFilter.setText(isAllCrafts() ? getString(R.string.establishment_filter) : mCraftFilterViewmodel.getCraftFilterName());

        ISpace space = null;
        // Source precedence is search, then My Cru, then establishment; with no user in My Cru or
        // no establishment, space stays null and the grid goes empty.
        if (mSearchSpace != null) {
            space = mSearchSpace;
        } else if (mMyCru) {
            User user = mAuthViewmodel.getUser();
            // The user space is looked up by the id as a string, e.g. id 42 becomes "42".
            space = user != null ? mSpaceViewmodel.findSpaceForUser(String.valueOf(user.getId())) : null;
        } else if (establishment != null) {
            space = mSpaceViewmodel.findSpaceForEstablishment(establishment);
        }

        List<Card> cards = new ArrayList<>();
        for (Card card : findCards(space)) {
            // With a specific craft chosen, only product cards whose craft is selected pass; other
            // content types and products without a craft are dropped.
            if (isAllCrafts() || (card.getCardContent() instanceof CardProductContent
                    && ((CardProductContent) card.getCardContent()).craft != null
                    && mCraftFilterViewmodel.isSelected(((CardProductContent) card.getCardContent()).craft))) {
                cards.add(card);
            }
        }
        mCards.setAll(cards);
        // Decided after filtering, so a space whose cards all fail the filter still shows the
        // empty text.
        mTxtEmpty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The cards of a stored space, or the stored results of a search, by position.
     */
    @NonNull
    private List<? extends Card> findCards(@Nullable ISpace space) {
        // A null space yields a new empty list rather than null.
        if (space == null) {
            return new ArrayList<>();
        }
        // Search results sit in their own SearchCard table and get no space filter, so every
        // stored SearchCard row is returned.
        Class<? extends Card> table = space instanceof SearchSpace ? SearchCard.class : Card.class;
        BaseRepository<? extends Card> repo = mDbManager.getCurrentDataBaseManager().getRepository(table);
        QueryBuilder query = repo.startQuery().setOrderBys(new OrderBy[]{OrderBy.create(Card.COLUMN_POSITION, Order.ASC)});
        if (!(space instanceof SearchSpace)) {
            // Other spaces share the Card table and are told apart by both space type and space
            // id, each compared as a string; e.g. type 1 and id 7 match only rows holding both.
            query.setWhereFilter(new AndFilter(
                    new EqualsFilter(Card.COLUMN_SPACE_TYPE, new String[]{String.valueOf(space.getSpaceType())}),
                    new EqualsFilter(Card.COLUMN_SPACE_ID, new String[]{String.valueOf(space.getSpaceId())})));
        }
        return repo.getObjectListFromCursor(repo.query(query).getCursor(), true);
    }

    private boolean isAllCrafts() {
        // All crafts means no craft is set, or the general craft from generateGeneralCraft is the
        // selected one.
        return mCraftFilterViewmodel.getCraft() == null || mCraftFilterViewmodel.isSelected(mCraftViewmodel.generateGeneralCraft());
    }

    /**
     * Fills the dashboard's craft filter with the crafts of the establishment's craftsmen, "all crafts" first.
     */
    private void refreshCrafts(@Nullable Establishment establishment) {
        DashboardFragment dashboard = getDashboardFragment();
        // The filter button shows only inside a dashboard with a current establishment.
        mBtnFilter.setVisibility(dashboard != null && establishment != null ? View.VISIBLE : View.GONE);
        // Also stops when the dashboard has no view yet, because the craft container is looked up
        // in that view.
        if (dashboard == null || establishment == null || dashboard.getView() == null) {
            return;
        }
        LinearLayout crafts = (LinearLayout) dashboard.getView().findViewById(R.id.lin_crafts);
        // Items are cleared and inflated again, so repeated refreshes do not pile up duplicates.
        crafts.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Craft craft : mCraftViewmodel.getFilterableCrafts(establishment)) {
            View item = inflater.inflate(R.layout.establishment_craft_item, crafts, false);
            ((TextView) item.findViewById(R.id.txt_name)).setText(craft.getName());
            // A craft without an icon leaves the SVG view unbound.
            if (!Strings.isNullOrEmpty(craft.getIcon())) {
                ((SvgImageView) item.findViewById(R.id.img_svg)).bind(new SvgImageView.SvgImageViewData(craft.getIcon(),
                        getResources().getColor(R.color.cru_textcolor_dark)));
            }
            // A craft with a negative id is treated as the all-crafts entry and is selected when
            // isAllCrafts holds; any other craft is selected when the filter view model says so.
            item.setSelected(craft.getIntegerId() < 0 ? isAllCrafts() : mCraftFilterViewmodel.isSelected(craft));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCraftFilterViewmodel.setFilter(craft);
                    // The tap only sets the filter and posts; closing the panel and refreshing
                    // happen in onFilterChanged, and only while resumed.
                    mBus.post(new FilterChangedEvent());
                }
            });
            crafts.addView(item);
        }
    }

    private void openCard(@NonNull Card card) {
        Activity act = getActivity();
        // A detached fragment has no activity, so the tap is ignored.
        if (act != null) {
            Intent intent = new Intent(act, CardDetailActivity.class);
            if (card instanceof SearchCard) {
                // search results have local ids only, in a table of their own
                intent.putExtra(CardDetailActivity.KEY_CARD_SERIALIZEABLE, card);
            } else {
                // Cards from the shared table are passed by id only.
                intent.putExtra(CardDetailActivity.KEY_CARD_ID, card.getId());
            }
            startActivity(intent);
        }
    }

    /**
     * The dashboard holding ShopFragment, which holds this fragment; null elsewhere.
     */
    @Nullable
    private DashboardFragment getDashboardFragment() {
        // Two levels up: this fragment's parent, then that parent's parent. Any other nesting
        // returns null, which hides the filter button and skips the filter actions.
        Fragment shop = getParentFragment();
        Fragment dashboard = shop != null ? shop.getParentFragment() : null;
        return dashboard instanceof DashboardFragment ? (DashboardFragment) dashboard : null;
    }
}
