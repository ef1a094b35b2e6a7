package be.garmevik.cru.detail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

/**
 * Just helper class to be used with ButterKnife (do not edit this).
 */
public class ProductDetailMetierFragment$$ViewInjector
{
	public static void inject (ButterKnife.Finder finder, final ProductDetailMetierFragment target, Object source)
	{
		View view;
		view = finder.findRequiredView (source, R.id.img_metier, "field 'mImgMetier'");
		target.mImgMetier = (ImageView) view;
		view = finder.findRequiredView (source, R.id.txt_name, "field 'mTxtName'");
		target.mTxtName = (ObraviaTextView) view;
		view = finder.findRequiredView (source, R.id.txt_description, "field 'mTxtDescription'");
		target.mTxtDescription = (ObraviaTextView) view;
		view = finder.findRequiredView (source, R.id.txt_contact_phone, "field 'mTxtContactPhone'");
		target.mTxtContactPhone = (ObraviaTextView) view;
		view = finder.findRequiredView (source, R.id.lin_phone, "field 'mLinPhone'");
		target.mLinPhone = (LinearLayout) view;
		view = finder.findRequiredView (source, R.id.txt_contact_email, "field 'mTxtContactEmail'");
		target.mTxtContactEmail = (ObraviaTextView) view;
		view = finder.findRequiredView (source, R.id.lin_email, "field 'mLinEmail'");
		target.mLinEmail = (LinearLayout) view;
		view = finder.findRequiredView (source, R.id.txt_empty_view, "field 'mTxtEmptyView'");
		target.mTxtEmptyView = (ObraviaTextView) view;
		view = finder.findRequiredView (source, R.id.lin_content, "field 'mLinContent'");
		target.mLinContent = (LinearLayout) view;
	}

	public static void reset (ProductDetailMetierFragment target)
	{
		target.mImgMetier = null;
		target.mTxtName = null;
		target.mTxtDescription = null;
		target.mTxtContactPhone = null;
		target.mLinPhone = null;
		target.mTxtContactEmail = null;
		target.mLinEmail = null;
		target.mTxtEmptyView = null;
		target.mLinContent = null;
	}
}
