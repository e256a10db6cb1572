/*
 * Pager adapter that keeps fragments and their saved states keyed by a subclass-supplied key
 * instead of by position, so an item's state follows it when the data reorders. instantiateItem
 * and destroyItem queue adds and removes on one shared transaction that finishUpdate commits and
 * runs. Destroyed fragments leave their saved instance state behind for when the same key returns,
 * and saveState and restoreState carry both saved states and live fragments across recreation.
 */
package com.evvidor.flink.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.evvidor.flink.utils.tuple.LongTuple;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class KeyedFragmentStatePagerAdapter<K extends LongTuple> extends PagerAdapter {
	private static final String TAG = "KeyedFragmentStatePagerAdapter";

	private static final String _keyPrefix = "itemKey";

	private final FragmentManager mFragmentManager;
	/**
	 * Created lazily by the first add or remove in an update pass and shared until finishUpdate
	 * commits it.
	 */
	private FragmentTransaction mCurTransaction = null;

	/**
	 * Live fragments by key; a key is present here from instantiateItem until destroyItem, or
	 * after restoreState.
	 */
	private HashMap<K, Fragment> _fragmentsMap = new HashMap<K, Fragment>();
	/**
	 * Saved states of destroyed fragments by key; destroyItem overwrites an entry and only
	 * restoreState clears them.
	 */
	private HashMap<K, Fragment.SavedState> _fragmentsSavedStateMap = new HashMap<K, Fragment.SavedState>();

	private Fragment mCurrentPrimaryItem = null;

	public KeyedFragmentStatePagerAdapter(FragmentManager fm) {
		this.mFragmentManager = fm;
	}

	private String getTAGInclSubClassTAG() {
		return TAG + "(" + getSubClassTAG() + ")";
	}

	/**
	 * Return the key of the item at the given position. Must be unique within this adapter; it identifies the
	 * fragment and its saved state in {@link #saveState()} and {@link #restoreState(Parcelable, ClassLoader)}.
	 * 
	 * @param position
	 *            Position index whose itemKey should be obtained.
	 * @return A unique itemKey for the specified position.
	 */
	protected abstract K getPositionKey(int position);

	/** Return a unique key uniquely identifying the given item. */
	protected abstract K getItemKey(Object obj);

	/**
	 * Must invert the key's string form, since saveState writes fragment entries as the prefix
	 * plus the key's string and restoreState parses that suffix back.
	 */
	protected abstract K parseKey(String key);

	protected abstract K[] newKeyArray(int arrayLength);

	/**
	 * Return the Fragment associated with a specified position.
	 */
	protected abstract Fragment getItem(int position);

	protected abstract String getSubClassTAG();

	// Called when the data set changes to find the new position of an item.
	@Override
	public abstract int getItemPosition(Object object);

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		K posKey = getPositionKey(position);

		// If we already have this itemKey in the pool of active items, use it.
		if (_fragmentsMap.containsKey(posKey)) {
			Fragment f = _fragmentsMap.get(posKey);
			if (f != null) {
				return f;
			}
		}

		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}

		Fragment fragment = getItem(position);
		Log.v(getTAGInclSubClassTAG(), "Adding item #" + position + ", itemKey: " + posKey + ": f=" + fragment);

		Fragment.SavedState fss = null;
		if (_fragmentsSavedStateMap.containsKey(posKey)) {
			fss = _fragmentsSavedStateMap.get(posKey);
			if (fss != null) {
				// Restores the state captured when the fragment with this key was last destroyed,
				// even if it then sat at another position.
				fragment.setInitialSavedState(fss);
			}
		}

		// New fragments start hidden from menus and the user; setPrimaryItem turns this on for the
		// current page only.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);

		_fragmentsMap.put(posKey, fragment);
		mCurTransaction.add(container.getId(), fragment);

		return fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;

		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}

		// The saved state is filed under the fragment's own key rather than the position's, so it
		// survives positions shifting.
		K key = getItemKey(fragment);

		try {
			// Only a consistency check: a mismatch or a position past the end of the data is
			// logged and removal continues.
			K posKey = getPositionKey(position);

			if (!key.equals(posKey)) {
				Log.d(getTAGInclSubClassTAG(), "destroyItem - Position-object mismatch: obj itemKey: " + key
						+ ", pos itemKey: " + posKey);
			}
		}
		catch (IndexOutOfBoundsException ex) {
			// Position no longer exists.
			Log.d(getTAGInclSubClassTAG(), "destroyItem - Position-object mismatch: obj itemKey: " + key
					+ ", pos itemKey: N/A - position (" + position + ") no longer valid.");
		}

		Log.v(getTAGInclSubClassTAG(), "Removing item #" + position + ", itemKey: " + key + ": f=" + object + " v="
				+ ((Fragment) object).getView());

		_fragmentsSavedStateMap.put(key, mFragmentManager.saveFragmentInstanceState(fragment));
		_fragmentsMap.remove(key);

		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;

		// Only when the page changes are the old primary's menu and visible hint cleared and the
		// new one's set.
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitAllowingStateLoss lets the update run after the host has saved its state;
			// executePendingTransactions then applies it at once, so fragments are added or
			// removed before this call returns.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		Log.d(getTAGInclSubClassTAG(), "saveState");
		Bundle state = null;

		K[] statesKeys;

		// Keys and states are copied from the same unchanged HashMap, whose key and value views
		// iterate in the same order, so index i of both arrays forms one pair.
		if (_fragmentsSavedStateMap.size() > 0) {
			state = new Bundle();
			statesKeys = newKeyArray(_fragmentsSavedStateMap.size());
			Fragment.SavedState statesVal[] = new Fragment.SavedState[_fragmentsSavedStateMap.size()];

			_fragmentsSavedStateMap.keySet().toArray(statesKeys);
			_fragmentsSavedStateMap.values().toArray(statesVal);

			state.putParcelableArray("statesKeys", statesKeys);
			state.putParcelableArray("states", statesVal);
		}

		if (_fragmentsMap.size() > 0) {
			for (Map.Entry<K, Fragment> entr : _fragmentsMap.entrySet()) {
				Fragment f = entr.getValue();
				if (f != null) {
					if (state == null) {
						state = new Bundle();
					}
					// The key comes from the fragment itself, so getItemKey must return the same
					// key the fragment is stored under in the map.
					String keyVal = _keyPrefix + getItemKey(f);

					mFragmentManager.putFragment(state, keyVal, f);
				}
			}
		}

		return state;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		Log.d(getTAGInclSubClassTAG(), "restoreState");

		if (state != null) {
			Bundle bundle = (Bundle) state;
			bundle.setClassLoader(loader);
			Parcelable[] statesKeys = bundle.getParcelableArray("statesKeys");
			Parcelable[] states = bundle.getParcelableArray("states");
			_fragmentsSavedStateMap.clear();
			_fragmentsMap.clear();

			if (states != null) {
				for (int i = 0; i < states.length; i++) {
					// Entries are paired by index, matching the order saveState wrote them in.
					_fragmentsSavedStateMap.put((K) statesKeys[i], (Fragment.SavedState) states[i]);
				}
			}

			Iterator<String> keys = bundle.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				if (key.startsWith(_keyPrefix)) {
					// The text after the prefix goes back through parseKey to rebuild the key used
					// in the live-fragment map.
					K index = parseKey(key.substring(_keyPrefix.length()));
					Fragment f = mFragmentManager.getFragment(bundle, key);
					if (f != null) {
						f.setMenuVisibility(false);
						_fragmentsMap.put(index, f);
					} else {
						Log.w(getTAGInclSubClassTAG(), "Bad fragment at key " + key);
					}
				}
			}
		}
		Log.d(getTAGInclSubClassTAG(), "restoreState - done");
	}
}
