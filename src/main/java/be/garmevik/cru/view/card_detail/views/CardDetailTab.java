/*
 * One tab in a row of card detail tabs, bound to a CardProductDetailAdapter.TabModel. After
 * inflation, ButterKnife wires the icon, SVG image, title and divider views. bind then decides,
 * for each model, which image views to show and sets the title. Position controls only the left
 * divider, so a line separates the tabs except before the first one.
 */
package be.garmevik.cru.view.card_detail.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.view.card_detail.CardProductDetailAdapter;
import be.garmevik.cru.view.svg.SvgImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.core.view.IBindableListViewItem;

public class CardDetailTab extends LinearLayout
    implements IBindableListViewItem<CardProductDetailAdapter.TabModel> {

  @InjectView(R.id.img_icon)
  ImageView mImgIcon;
  @InjectView(R.id.img_svg)
  SvgImageView mImgSvg;
  @InjectView(R.id.txt_desc)
  ObraviaTextView mTxtDesc;
  @InjectView(R.id.divider_left)
  View mDividerLeft;

  public CardDetailTab(Context context) {
    super(context);
  }

  public CardDetailTab(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardDetailTab(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.inject(this);
  }

  /**
   * Each view's visibility is set on both branches, so binding the same tab again with another
   * model or position never keeps the earlier state.
   */
  @Override
  public void bind(@NonNull CardProductDetailAdapter.TabModel model, int position) {

    // Position 0 is the first tab and has nothing before it to separate from; for positions 0, 1
    // and 2, only tabs 1 and 2 show the divider.
    if (position == 0) {
      mDividerLeft.setVisibility(GONE);
    } else {
      mDividerLeft.setVisibility(VISIBLE);
    }

    // The resource id is a boxed value and null means no drawable icon; the two checks are
    // independent, so a tab can show the drawable, the SVG, both or neither.
    if (model.getDrawableResourceId() == null) {
      mImgIcon.setVisibility(GONE);
    } else {
      mImgIcon.setVisibility(VISIBLE);
      mImgIcon.setImageResource(model.getDrawableResourceId());
    }

    if(model.getSvgImageViewData() == null) {
      mImgSvg.setVisibility(GONE);
    }
    else {
      mImgSvg.setVisibility(VISIBLE);
      mImgSvg.bind(model.getSvgImageViewData());
    }

    mTxtDesc.setText(model.getTitle());
  }
}
