/*
 * Looks up child views by id under a root View or a Window and caches each one, so findViewById
 * runs only on the first access to an id. The many setters all fetch through get and do nothing
 * when the id is not found. They return the view or null, so a caller can check whether the id
 * existed. getViewE wraps a child view in its own ViewE, and these wrappers are cached in a second
 * map. After dispose, get returns null for every id.
 */
package com.elvitor.dbase;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewE {
    /**
     * Used by findView only when no Window was given.
     */
    private View _rootView;
    /**
     * Checked before _rootView in findView.
     */
    private Window _wView;
    /**
     * Holds each id found or put by hand; it is set to null by dispose.
     */
    private SparseArray<View> vList = new SparseArray<View>();
    private SparseArray<ViewE> eList = new SparseArray<ViewE>();


    /**控件附加值*/
    public Object Tag;

    /**
     * Has no root, so every lookup misses. getViewE returns such an empty wrapper for unknown ids.
     */
    public ViewE() {
    }

    public ViewE(View rootView) {
        this._rootView = rootView;
    }

    public ViewE(Window wView) {
        this._wView = wView;
    }

    /**
     * A view put here is returned by get without any lookup, even if it is not under the root.
     */
    public void put(int id, View view) {
        vList.put(id, view);
    }

    /**
     * T is inferred from the caller's target type and the cast is unchecked, so a wrong type fails
     * where the result is assigned. For example, getButton on an id that holds an ImageView throws
     * ClassCastException inside getButton.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(final int id) {
        View childView = null;

        // After dispose, every lookup ends here.
        if (vList == null) {
            return null;
        }

        childView = vList.get(id);

        if (childView == null) {
            // A miss is not cached, so a later call retries the lookup and finds views that were
            // added to the layout afterwards.
            childView = findView(id);
            if (childView == null) {
                return null;
            } else {
                put(id, childView);
            }
        }

        return ((T) childView);
    }

    /**
     * Returns true only when the view was found and detached from its parent. The entry stays in
     * vList, so get(id) still returns the detached view.
     */
    public boolean removeSelf(final int id) {
        boolean removed = false;
        View v = get(id);
        if (v != null) {
            ViewGroup vg = (ViewGroup) v.getParent();
            vg.removeView(v);
            removed = true;
        }
        return removed;
    }

    public void putEview(int id, ViewE view) {
        eList.put(id, view);
    }

    /**
     * Never returns null. A found view is wrapped and cached, while an unknown id gets a fresh
     * empty ViewE that is not cached and whose setters do nothing.
     */
    public ViewE getViewE(final int id) {
        ViewE childView = null;
        childView = eList.get(id);

        if (childView == null) {

            View view = get(id);

            if (view == null) {
                return new ViewE();
            } else {
                childView = new ViewE(view);
                putEview(id, childView);
            }
        }

        return childView;
    }


    /**
     * This is the checked form of get: when the view is not of the given class, it prints the
     * trace and returns null instead of throwing.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(final int id, Class<T> view) {
        View childView = null;

        childView = vList.get(id);

        if (childView == null) {
            childView = findView(id);

            if (childView == null) {
                return null;
            } else {
                put(id, childView);
            }
        }

        try {
            return view.cast(childView);

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when neither a Window nor a root view is set.
     */
    public <T extends View> T findView(final int id) {
        T t = null;
        if (_wView != null) {
            t = _wView.findViewById(id);
        } else if (_rootView != null) {
            t = _rootView.findViewById(id);
        }

        return t;
    }

    /**
     * This throws ClassCastException if the id belongs to a view that is not a Button.
     */
    public Button getButton(int id) {
        return get(id);
    }


    public ImageView getImageView(int id) {
        return get(id);
    }

    public View setEnabled(final int id, final boolean enabled) {
        View btn = get(id);
        if (btn != null) {
            btn.setEnabled(enabled);
        }
        return btn;
    }

    public View setSelected(final int id, final boolean selected) {
        View btn = get(id);
        if (btn != null) {
            btn.setSelected(selected);
        }
        return btn;
    }

    public View setOnClickListener(final int id, final View.OnClickListener clickListener) {
        View view = get(id);
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(clickListener);
        }
        return view;
    }

    public TextView setText(final int id, final String text) {
        TextView tv = get(id);
        if (tv != null) {
            tv.setText(text);
        }
        return tv;
    }

    public TextView setText(final int id, final int text) {
        TextView tv = get(id);
        if (tv != null) {
            tv.setText(text);
        }
        return tv;
    }

    public TextView setText(final int id, final String text, final int color) {
        TextView tv = get(id);
        if (tv != null) {
            tv.setText(text);
            tv.setTextColor(color);
        }
        return tv;
    }

    public TextView setTextColor(final int id, final int textColor) {
        TextView tv = get(id);
        if (tv != null) {
            tv.setTextColor(textColor);
        }
        return tv;
    }

    /**
     * setFlags replaces every paint flag, so the text ends with only strike-through and
     * anti-aliasing, and any underline set earlier is lost.
     */
    public TextView setTextFlag(final int id) {
        TextView tv = get(id);
        if (tv != null) {
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        return tv;
    }

    /**
     * Also replaces all flags: the result is underline alone, which drops anti-aliasing and any
     * strike-through.
     */
    public TextView setTextFlagUnderLine(final int id) {
        TextView tv = get(id);
        if (tv != null) {
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        return tv;
    }

    public View setBackImage(final int id, final int rid) {
        View v = get(id);
        if (v != null) {
            v.setBackgroundResource(rid);
        }
        return v;
    }

    /**
     * A null bitmap leaves the current background unchanged.
     */
    public View setBackImage(final int id, final Bitmap bm) {
        View v = get(id);
        if (v != null) {
            if (bm != null) {
                BitmapDrawable bd = new BitmapDrawable(bm);
                v.setBackgroundDrawable(bd);
            }
        }

        return v;
    }

    /**
     * A null drawable leaves the background unchanged.
     */
    public View setBackImage(final int id, final Drawable dra, int i) {
        View v = get(id);

        if (v != null && dra != null) {
            v.setBackgroundDrawable(dra);
        }

        return v;
    }

    public ImageView setImageViewImage(final int id, final int rid) {
        ImageView iv = get(id);

        if (iv != null) {
            iv.setImageResource(rid);
        }

        return iv;
    }

    public View setTag(final int id, Object obj) {
        View view = get(id);
        if (view != null) {
            view.setTag(obj);
        }
        return view;
    }

    public Object getTag(final int id) {
        View view = get(id);
        if (view != null) {
            return view.getTag();
        }
        return null;
    }

    public ImageView setImageViewImage(final int id, final Bitmap bm) {
        ImageView iv = get(id);

        if (iv != null) {
            iv.setImageBitmap(bm);
        }

        return iv;
    }

    public ImageView setImageViewImage(final int id, final Drawable drawable) {
        ImageView iv = get(id);

        if (iv != null) {
            iv.setImageDrawable(drawable);
        }
        return iv;
    }

    /**
     * The view is cast to ImageButton; the return type can be ImageView because ImageButton
     * extends it.
     */
    public ImageView setImageButtonImage(final int id, final int rid) {
        ImageButton iv = get(id);

        if (iv != null) {
            iv.setImageResource(rid);
        }

        return iv;
    }

    public ImageView setImageButtonImage(final int id, final Bitmap bm) {
        ImageButton iv = get(id);

        if (iv != null) {
            iv.setImageBitmap(bm);
        }

        return iv;
    }

    public ImageView setImageButtonImage(final int id, final Drawable drawable) {
        ImageButton iv = get(id);

        if (iv != null) {
            iv.setImageDrawable(drawable);
        }

        return iv;
    }

    /**
     * First sets a fully transparent ColorDrawable so the old picture is cleared, and then passes
     * the url and view to ImageLoadHelper.
     */
    public ImageView displayRoundAvatar(final int id, final String url) {
        ImageView iv = get(id);
        if (iv != null) {
            iv.setImageDrawable(new ColorDrawable(0));
            ImageLoadHelper.displayRoundAvatar(url, iv);
        }
        return iv;
    }

    public void showView(final int id) {
        View view = get(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout, unlike hideView.
     */
    public void invisibleView(final int id) {
        View view = get(id);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE hides the view and also removes its space from the layout.
     */
    public void hideView(final int id) {
        View view = get(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * After this call, get returns null for every id, because vList is null.
     */
    public void dispose() {
        _rootView = null;

        if (vList != null) {
            vList.clear();
        }

        vList = null;
    }
}
