/*
 * A frame that shows a static map image centred on a latitude and longitude, with a marker over
 * it, and opens a maps app when the image is tapped. The map URL needs the view's pixel size, so
 * loading happens in onMeasured. onMeasured is reached either from bind, when the view is already
 * measured, or from a one-shot pre-draw listener registered after inflation. The bound model is
 * the state shared by the loader and the click handler. Picasso's callback then shows the marker,
 * or hides the whole view if the load fails.
 */
package be.garmevik.cru.view.card_detail.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaImageView;
import com.obravia.android.core.view.IBindableView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class StaticGmapView extends FrameLayout implements IBindableView<StaticGmapView.StaticGmapModel> {
  /**
   * The largest width or height, in pixels, requested at scale 1; a larger view switches to scale
   * 2.
   */
  private static final int MAP_MAX_SIZE = 640;
  @InjectView(R.id.img_map)
  ObraviaImageView mImgMap;
  @InjectView(R.id.img_marker)
  ImageView mImgMarker;
  @InjectView(R.id.img_loader)
  ImageView mImgLoader;
  /**
   * Null until bind is called; loading and tapping do nothing while it is null.
   */
  @Nullable
  private StaticGmapModel mGmapModel;

  public StaticGmapView(Context context) {
    super(context);
  }

  public StaticGmapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StaticGmapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.inject(this);
    // Both steps use the injected views, so they must run after ButterKnife.inject.
    loadListeners();
    registerMeasure();
  }

  private void registerMeasure() {
    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removing itself first makes the listener fire only once, so later size changes do not
        // reload the map; later binds load directly through bind instead.
        getViewTreeObserver().removeOnPreDrawListener(this);
        onMeasured();
        // Returning true lets the current draw pass go ahead.
        return true;
      }
    });
  }

  private void onMeasured() {
    // With no model bound yet, nothing loads here; bind loads once the model arrives, because the
    // view is measured by then.
    if (mGmapModel != null) {
      Picasso.with(getContext())
          .load(getStaticMapUrl(getMeasuredWidth(), getMeasuredHeight(), mGmapModel.latitude, mGmapModel.longitude))
          .into(mImgMap, new Callback() {
            @Override
            public void onSuccess() {
              showMarker();
              showloader(false);
            }

            @Override
            public void onError() {
              // A failed load hides the whole StaticGmapView rather than leaving an empty frame.
              hideMap();
              showloader(false);
            }
          });

    }
  }

  private void hideMap() {
    this.setVisibility(GONE);
  }

  private void showMarker() {
    mImgMarker.setVisibility(VISIBLE);
  }

  private void showloader(boolean show) {
    // The map and loader are never shown together: false shows the map and hides the loader.
    mImgMap.setVisibility(show ? GONE : VISIBLE);
    mImgLoader.setVisibility(show ? VISIBLE : GONE);
  }

  private String getStaticMapUrl(int width, int height, @NonNull String latitude, @NonNull String longitude) {
    int requestedWidth = width;
    int requestedHeight =  height;
    String scale = "1";

    // Views larger than the maximum map size request a half-sized map at scale 2
    if(getMeasuredHeight() > MAP_MAX_SIZE || getMeasuredWidth() > MAP_MAX_SIZE) {
      requestedWidth = width / 2;
      requestedHeight = height / 2;
      scale = "2";
    }

    // Zoom is fixed at 16, and the key comes from the maps_api_key string resource; latitude and
    // longitude are inserted exactly as given.
    return String.format("https://maps.googleapis.com/maps/api/staticmap?size=%dx%d&zoom=16&center=%s,%s&key=%s&scale=%s", requestedWidth, requestedHeight, latitude, longitude, getContext().getString(R.string.maps_api_key), scale);
  }

  @Override
  public void bind(@NonNull StaticGmapModel model) {
    mGmapModel = model;

    // A measured width of 0 means no layout pass has happened yet, and the pre-draw listener will
    // load the map instead.
    if (getMeasuredWidth() > 0) {
      onMeasured();
    }
  }

  private void loadListeners() {
    mImgMap.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openMaps();
      }
    });
  }

  private void openMaps() {
    if (mGmapModel != null) {
      Intent mapsIntent = new Intent(Intent.ACTION_VIEW);
      mapsIntent.setData(Uri.parse("geo:" + mGmapModel.getLatitude() + "," + mGmapModel.getLongitude()));
      // resolveActivity returns null when no installed app handles the geo: URI, and skipping
      // startActivity then avoids an ActivityNotFoundException.
      if (mapsIntent.resolveActivity(getContext().getPackageManager()) != null) {
        getContext().startActivity(mapsIntent);
      }
    }
  }

  /**
   * A coordinate pair with no setters; both values are strings, written into the map URL and the
   * geo: URI without parsing.
   */
  public static class StaticGmapModel {
    @NonNull
    private String latitude;
    @NonNull
    private String longitude;

    @NonNull
    public String getLatitude() {
      return this.latitude;
    }

    @NonNull
    public String getLongitude() {
      return this.longitude;
    }

    public StaticGmapModel(@NonNull String latitude, @NonNull String longitude) {
      this.latitude = latitude;
      this.longitude = longitude;
    }
  }
}
