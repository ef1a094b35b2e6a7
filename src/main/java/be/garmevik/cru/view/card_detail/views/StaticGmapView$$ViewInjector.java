/*
 * Binds the map image, marker and loader views of a StaticGmapView to its fields by id; reset
 * drops all three references.
 */
package be.garmevik.cru.view.card_detail.views;

import android.view.View;
import android.widget.ImageView;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaImageView;

public class StaticGmapView$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final StaticGmapView target, Object source)
  {
    View view;
    // findRequiredView throws and names the field if an id is missing, so all three views must
    // exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.img_map, "field 'mImgMap'");
    target.mImgMap = ((ObraviaImageView)view);
    
    view = finder.findRequiredView(source, R.id.img_marker, "field 'mImgMarker'");
    target.mImgMarker = ((ImageView)view);
    
    view = finder.findRequiredView(source, R.id.img_loader, "field 'mImgLoader'");
    target.mImgLoader = ((ImageView)view);
  }

  public static void reset(StaticGmapView target)
  {
    target.mImgMap = null;
    target.mImgMarker = null;
    target.mImgLoader = null;
  }
}
