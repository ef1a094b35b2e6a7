package be.garmevik.cru.detail.fragment;

import android.view.View;

import be.garmevik.cru.R;

import butterknife.ButterKnife;

import com.obravia.android.core.view.ObraviaTextView;

/**
 * Just helper class to be used with ButterKnife (do not edit this).
 */
public class ProductDetailExtraInfoFragment$$ViewInjector
{
	public static void inject (ButterKnife.Finder finder, final ProductDetailExtraInfoFragment target, Object source)
	{
		View view;
		view = finder.findRequiredView (source, R.id.txt_empty_view, "field 'mTxtEmptyView'");
		target.mTxtEmptyView = (ObraviaTextView) view;
		view = finder.findRequiredView (source, R.id.txt_description, "field 'mTxtDescription'");
		target.mTxtDescription = (ObraviaTextView) view;
	}

	public static void reset (ProductDetailExtraInfoFragment target)
	{
		target.mTxtEmptyView = null;
		target.mTxtDescription = null;
	}
}
