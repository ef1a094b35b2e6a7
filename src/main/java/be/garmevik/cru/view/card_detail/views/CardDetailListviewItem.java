/*
 * A LinearLayout row that shows one ProductDetail as a title and content pair. After inflation,
 * ButterKnife fills the two text fields. Each bind call then writes the model's property into the
 * title and its value into the content.
 */
package be.garmevik.cru.view.card_detail.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.model.ProductDetail;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.core.view.ObraviaTextView;
import com.obravia.android.core.view.IBindableListViewItem;

public class CardDetailListviewItem extends LinearLayout implements IBindableListViewItem<ProductDetail> {


  @InjectView(R.id.txt_title)
  ObraviaTextView mTxtTitle;
  @InjectView(R.id.txt_content)
  ObraviaTextView mTxtContent;

  public CardDetailListviewItem(Context context) {
    super(context);
  }

  public CardDetailListviewItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardDetailListviewItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Injection has to wait until inflation finishes, because the txt_title and txt_content children
   * exist only then; calling bind before this point would hit null fields.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.inject(this);
  }

  /**
   * position is not used, so the row looks the same wherever it sits.
   */
  @Override public void bind(@NonNull ProductDetail model, int position) {
    mTxtTitle.setTextCompat(model.property);
    mTxtContent.setTextCompat(model.value);
  }
}
