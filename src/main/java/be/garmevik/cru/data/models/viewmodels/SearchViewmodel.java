/*
 * Runs a remote card search and stores the results in the SearchCard table, then signals observers
 * with KEY_CARDS_UPDATED on the main thread. search first empties the table, then has Sparky run a
 * PageableCall that fetches each page through ICruService. It gives every returned card a random
 * local id before the superclass handles the response. The subscribed observer fires the update
 * key when the call completes or fails. show fires the same key again, so views can reload the
 * stored cards without a new search.
 */
package be.garmevik.cru.data.models.viewmodels;

import android.support.annotation.NonNull;
import android.util.Log;

import be.garmevik.cru.data.models.spaces.card.SearchCard;
import be.garmevik.cru.service.ICruService;

import com.obravia.android.core.data.orm.base.BaseRepository;
import com.obravia.android.core.data.viewmodel.BaseViewModel;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.Sparky;
import com.obravia.android.sparky.api.response.PageableResponse;
import com.obravia.android.sparky.models.PageableCall;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Random;

import retrofit.client.Response;

import rx.Observer;

public class SearchViewmodel extends BaseViewModel {
  public static final String KEY_CARDS_UPDATED = "cards_updated";
  /**
   * Passed as the page limit to the PageableCall that search creates.
   */
  public static int PAGES_INFINITE = 999999999;
  private Sparky mSparky;
  private SwitchableDataBaseManager mDbManager;
  private ICruService mCruService;

  public SearchViewmodel(@NonNull Sparky sparky,
                         @NonNull SwitchableDataBaseManager dbManager,
                         ICruService cruService) { this.mSparky = sparky; this.mDbManager = dbManager;
    this.mCruService = cruService;
    loadListener();
  }

  private void loadListener() {

  }

  public void search(final String search) {
    BaseRepository<SearchCard> mSearchCardRepo = mDbManager.getCurrentDataBaseManager().getRepository(SearchCard.class);
    // Clears earlier results before the request so they do not mix with the new ones.
    mSearchCardRepo.deleteAll();
    mSparky.makeCall(SearchCard.class, new PageableCall<Object, SparkyBaseEntitity>(mCruService, PAGES_INFINITE) {

      @Override
      public void onResponseParsed(@NonNull PageableResponse<SparkyBaseEntitity> response) {
        // Search results get random local ids
        Random random = new Random();
        for (SparkyBaseEntitity apiCard : response.getValue()) {
          SearchCard card = (SearchCard) apiCard;
          // The cast assumes every returned entity is a SearchCard; ids come from the full int
          // range, negative values included, and are set before super.onResponseParsed sees the
          // same objects.
          card.setId(random.nextInt());
        }
        super.onResponseParsed(response);
      }

      @Override
      public Type getPageableResponseType() {
        // An anonymous TypeToken subclass keeps the generic type PageableResponse<SearchCard>,
        // which a plain class literal would lose.
        return new TypeToken<PageableResponse<SearchCard>>() {
        }.getType();
      }

      @Override
      public String getPayloadKey() {
        return "result";
      }

      @Override
      public boolean requestManualDelete() {
        // Returns true; search already clears the table itself before starting the call.
        return true;
      }

      @Override
      public Response executeApiCall(Object apiService, int page) {
        // Called with each page number; the search term comes from the final parameter captured by
        // this anonymous class.
        return ((ICruService) apiService).getCardsForSearchTerm(search, page);
      }

    }).subscribe(new Observer<PageableResponse<? extends SparkyBaseEntitity>>() {
      @Override
      public void onCompleted() {
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, "Finished Search");
        firePropertyChangedOnMain(KEY_CARDS_UPDATED, null);
      }

      @Override
      public void onError(Throwable e) {
        // Errors fire the same key as success, so observers refresh with whatever cards were
        // stored before the failure.
        firePropertyChangedOnMain(KEY_CARDS_UPDATED, null);
      }

      // Pages are not handled here; only completion and errors notify observers.
      @Override
      public void onNext(PageableResponse<? extends SparkyBaseEntitity> pageableResponse) {

      }
    });
  }

  public void show() {
    firePropertyChangedOnMain(KEY_CARDS_UPDATED, null);
  }
}
