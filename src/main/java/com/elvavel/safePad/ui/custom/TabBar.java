/*
 * Builds a row of equal-width tabs and switches the fragment shown in a host container when a tab
 * is tapped. initTabBarView stores the icon, selected-icon, text-colour and fragment-class arrays,
 * then inflates one tab view per entry into bar_container. Every tab shares mTabClickListener,
 * which adds or shows the tapped tab's fragment and hides all others in one transaction. It also
 * repaints every tab's icon and text colour. setCheckItem drives the same listener by simulating a
 * click, so it only works after initTabBarView has built the tabs.
 */
package com.elvavel.safePad.ui.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.safePad.R;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends FrameLayout {

    private Context mContext;

    private LinearLayout  container;

    private View mRoot;
    /**
     * Indexed by tab position: drawables holds the normal icon and selectedDrawables the
     * highlighted one, and the listener swaps between them on each click.
     */
    private int[] drawables;
    private int[] selectedDrawables;
    private Class[] fragments;
    private int containerResId;
    private int textColorSelectorId;


    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TabBar(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Precondition: tabText, tabImageId and fragments must have equal lengths. The host context
     * must be a FragmentActivity, because the click listener casts it. Each fragment class needs a
     * public no-argument constructor, since it is created by reflection.
     */
    public void initTabBarView(int[] tabImageId, int[] selectedImageId,
                               String[] tabText, // 底部存在的意义就是为了切换到对应的碎片容器，所以这里动态传入fragment和view
                               int textColorSelectorId,
                               Class[] fragments,
                               int containerId) {
        // On a length mismatch the method only logs and returns, so no layout is inflated and
        // container stays null.
        if (tabText.length != tabImageId.length) {
            Log.e("", "drawables's length neq texts's length");
            return;
        }

        if (tabImageId.length != fragments.length) {
            Log.e("", "drawables's length neq fragments's length");
            return;
        }

        this.drawables = tabImageId;
        this.fragments = fragments;
        this.selectedDrawables = selectedImageId;
        this.containerResId = containerId;
        this.textColorSelectorId = textColorSelectorId;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches tab_bar directly inside the FrameLayout, so
        // mRoot is this view itself.
        mRoot = inflater.inflate(R.layout.tab_bar, this);
        container = (LinearLayout) mRoot.findViewById(R.id.bar_container);

        for (int i = 0; i < tabImageId.length; i++) {
            View viewGroup = inflater.inflate(R.layout.bar_view,null);

            // A weight of 1 on every tab splits the bar's width equally, so three tabs each take a
            // third.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                            .MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);

            viewGroup.setLayoutParams(layoutParams);
            ImageView imageView = (ImageView) viewGroup.findViewById(R.id.icon);
            TextView textView = (TextView)viewGroup.findViewById(R.id.text);

            imageView.setImageResource(tabImageId[i]);
            textView.setText(tabText[i]);
            viewGroup.setOnClickListener(mTabClickListener);

            // The child index must equal the tab index, because the listener matches the clicked
            // view by position and reads fragments[i] and the drawables with the same i.
            container.addView(viewGroup,i);
        }

    }

    /**
     * Goes through performClick so selection follows the same path as a user tap. index must be
     * between 0 and the tab count minus 1.
     */
    public void setCheckItem(int index) {
        View view = container.getChildAt(index);
        view.performClick();
    }


    private View.OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View v) {
            ColorStateList tabTextColor = getResources().getColorStateList(textColorSelectorId);
            FragmentManager fragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
            List<Fragment> list = new ArrayList<>();
            // Fragments are looked up by the tag "fragment"+i on every click, so those added
            // earlier, including ones the FragmentManager restores, are found again rather than
            // duplicated.
            for (int i=0;i<fragments.length;i++){
                Fragment f = fragmentManager.findFragmentByTag("fragment"+i);
                list.add(f);
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = null;

            for (int i = 0;i<container.getChildCount();i++) {
                if (v == container.getChildAt(i)) {

                    // First visit to a tab: the fragment is created lazily and added under its
                    // tag. Later visits only show the existing instance.
                    if (list.get(i) == null){
                        try {
                            fragment = (Fragment) fragments[i].newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        list.set(i,fragment);
                        ft.add(containerResId,fragment,"fragment"+i);
                    }else {
                        fragment = list.get(i);
                        ft.show(fragment);
                    }

                    ViewGroup viewGroup = (ViewGroup) v;
                    // Assumes bar_view's root is a ViewGroup whose first child is the icon and
                    // second child is the label.
                    ImageView image = (ImageView) viewGroup.getChildAt(0);
                    image.setImageResource(selectedDrawables[i]);
                    TextView textView = (TextView) viewGroup.getChildAt(1);
                    // The selected label gets a fixed colour: the selector's pressed-state colour,
                    // or 0 if the selector has none for that state.
                    textView.setTextColor(tabTextColor.getColorForState(new int[]{android.R.attr.state_pressed},0));

                }else {

                    // Every other tab's fragment, if it was ever added, is hidden rather than
                    // removed, so its state is kept.
                    fragment = list.get(i);
                    if (fragment != null){
                        ft.hide(fragment);
                    }

                    ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
                    ImageView image = (ImageView) viewGroup.getChildAt(0);
                    image.setImageResource(drawables[i]);
                    TextView textView = (TextView) viewGroup.getChildAt(1);
                    textView.setTextColor(tabTextColor);
                }
            }

            // All add, show and hide steps are committed together, so the switch appears as a
            // single change.
            ft.commit();

        }

    };

}
