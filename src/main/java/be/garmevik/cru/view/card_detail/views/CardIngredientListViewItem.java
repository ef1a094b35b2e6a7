/*
 * A list row that renders one recipe ingredient as a single bulleted line of text. ButterKnife
 * fills the description view after inflation, and bind builds the line from the model's amount,
 * indicator and ingredient fields.
 */
package be.garmevik.cru.view.card_detail.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.data.models.spaces.card.CardRecipeContent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.core.view.IBindableListViewItem;

public class CardIngredientListViewItem extends LinearLayout
    implements IBindableListViewItem<CardRecipeContent.Ingredient> {

  @InjectView(R.id.txt_desc)
  ObraviaTextView mTxtDesc;

  public CardIngredientListViewItem(Context context) {
    super(context);
  }

  public CardIngredientListViewItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardIngredientListViewItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.inject(this);
  }

  @Override
  public void bind(@NonNull CardRecipeContent.Ingredient model, int position) {
    // Every line starts with a bullet and a space, whichever fields are present.
    StringBuilder builder = new StringBuilder("• ");

    // The indicator is shown only together with an amount. Amount 2, indicator cups and ingredient
    // flour give "• 2 cups flour", while a null amount gives "• flour" even when an indicator is
    // set.
    if (model.amount != null) {
      builder.append(model.amount).append(" ");
      if (model.indicator != null) {
        builder.append(model.indicator).append(" ");
      }
    }
    builder.append(model.ingredient);

    mTxtDesc.setText(builder.toString());
  }
}
