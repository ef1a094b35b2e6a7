/*
 * Looks up the icon, SVG image, description and left divider views of a CardDetailTab by id and
 * assigns them to its fields; reset sets all four back to null.
 */
package be.garmevik.cru.view.card_detail.views;

import android.view.View;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.view.svg.SvgImageView;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

public class CardDetailTab$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final CardDetailTab target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.img_icon, "field 'mImgIcon'");
    target.mImgIcon = ((ImageView)view);
    
    view = finder.findRequiredView(source, R.id.img_svg, "field 'mImgSvg'");
    target.mImgSvg = ((SvgImageView)view);
    
    view = finder.findRequiredView(source, R.id.txt_desc, "field 'mTxtDesc'");
    target.mTxtDesc = ((ObraviaTextView)view);
    
    // The divider is kept as a plain View, so no cast is needed, but findRequiredView still fails
    // if divider_left is missing.
    view = finder.findRequiredView(source, R.id.divider_left, "field 'mDividerLeft'");
    target.mDividerLeft = view;
  }

  /**
   * After reset, the tab holds no view references until inject runs again.
   */
  public static void reset(CardDetailTab target)
  {
    target.mImgIcon = null;
    target.mImgSvg = null;
    target.mTxtDesc = null;
    target.mDividerLeft = null;
  }
}
