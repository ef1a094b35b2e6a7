package com.obravia.android.core.data.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obravia.android.core.R;
import com.obravia.android.core.data.observable.ObservableCollection;
import com.obravia.android.core.view.IBindableListViewItem;
import com.obravia.android.core.view.IBindableView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows a collection with one row layout, whose root view is an IBindableListViewItem or an
 * IBindableView. While a list shows the adapter, changes of the collection reach the list. The list
 * sees the items it was last told of: they are copied when it is told, on the main thread, so a
 * collection changed on another thread does not change them under a layout.
 */
public class BindableViewAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int mLayoutResId;
    private ObservableCollection<T> mCollection;
    private int mObserverCount;
    private List<T> mItems;

    private final DataSetObserver mCollectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public BindableViewAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BindableViewAdapter(Context context, int layoutResId, ObservableCollection<T> collection) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mCollection = collection;
        takeItems();
    }

    /**
     * Shows another collection; the caller tells the list.
     */
    public void setCollection(ObservableCollection<T> collection) {
        setCollection(collection, false);
    }

    /**
     * Shows another collection.
     * @param notify whether to tell the list now
     */
    public void setCollection(ObservableCollection<T> collection, boolean notify) {
        if (mObserverCount > 0 && mCollection != null) {
            mCollection.unregisterObserver(mCollectionObserver);
        }
        mCollection = collection;
        if (mObserverCount > 0 && mCollection != null) {
            mCollection.registerObserver(mCollectionObserver);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (mObserverCount++ == 0 && mCollection != null) {
            mCollection.registerObserver(mCollectionObserver);
            takeItems();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (--mObserverCount == 0 && mCollection != null) {
            mCollection.unregisterObserver(mCollectionObserver);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        takeItems();
        super.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void takeItems() {
        List<T> items = new ArrayList<>();
        if (mCollection instanceof Collection) {
            // copied through toArray: a change on another thread meanwhile can't throw here, as iterating would
            items.addAll((Collection<T>) mCollection);
        } else if (mCollection != null) {
            for (T item : mCollection) {
                items.add(item);
            }
        }
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the convert view only when it was inflated from this adapter's layout.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null || !Integer.valueOf(mLayoutResId).equals(view.getTag(R.id.TAG_KEY_BINDABLE_VIEW_LAYOUT_ID))) {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
            view.setTag(R.id.TAG_KEY_BINDABLE_VIEW_LAYOUT_ID, mLayoutResId);
        }
        T item = getItem(position);
        if (view instanceof IBindableListViewItem) {
            ((IBindableListViewItem<T>) view).bind(item, position);
        } else if (view instanceof IBindableView) {
            ((IBindableView<T>) view).bind(item);
        }
        return view;
    }
}
