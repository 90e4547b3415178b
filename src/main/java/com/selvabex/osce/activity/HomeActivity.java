/*
 * Switches between two toolbars as a collapsing AppBarLayout scrolls, fading their icons through
 * drawable and text alpha. The offset listener shows the first toolbar when fully expanded and the
 * second when fully collapsed. In between, it changes the alpha of whichever toolbar is visible.
 */
package com.selvabex.osce.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.osce.R;

public class HomeActivity extends AppCompatActivity {
    View primaryToolbar, secondaryToolbar;
    ImageView addIcon, contactsIcon, scanIcon, paymentIcon, searchIcon, photoIcon;
    ImageView billImage;
    TextView billText;
    AppBarLayout appBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        billImage = findViewById(R.id.img_zhangdan);
        billText = findViewById(R.id.img_zhangdan_txt);

        primaryToolbar = findViewById(R.id.toolbar1);
        secondaryToolbar = findViewById(R.id.toolbar2);

        addIcon = findViewById(R.id.jiahao);
        contactsIcon = findViewById(R.id.tongxunlu);

        scanIcon = findViewById(R.id.img_shaomiao);
        paymentIcon = findViewById(R.id.img_fukuang);
        searchIcon = findViewById(R.id.img_search);
        photoIcon = findViewById(R.id.img_zhaoxiang);

        appBar = findViewById(R.id.appBarLayout);
        rv = findViewById(R.id.rv);
        root = findViewById(R.id.activity_main);

        // The offset i is 0 when the bar is fully expanded and goes negative, down to minus the
        // total scroll range, as it collapses, so Math.abs(i) is the scrolled distance.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    //UI is expanded to default state i.e toolbar fully expanded
                    primaryToolbar.setVisibility(View.VISIBLE);
                    secondaryToolbar.setVisibility(View.GONE);
                    setTopAlpha(255);

                } else if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
                    //UI is collapsed to second mode i.e Secondary toolbat fully expanded
                    primaryToolbar.setVisibility(View.GONE);
                    secondaryToolbar.setVisibility(View.VISIBLE);
                    setBottomAlpha(255);

                } else {
                    //UI is in transation state i.e state between both default and secondary mode
                    if (primaryToolbar.getVisibility() == View.VISIBLE) {
                        // The first toolbar fades out quickly: at 50 px the alpha is 255 - 160 =
                        // 95, and from 145 px on it is 0.
                        int alpha = Math.max(0, 255 - ((Math.abs(i)) + 110));
             Log.i("alpha:", alpha + "" );
                        setTopAlpha(alpha);

                    } else if (secondaryToolbar.getVisibility() == View.VISIBLE) {
                        // Scrolling back to between 1 and 199 px while the second toolbar shows
                        // switches to the first toolbar at full alpha.
                        if (Math.abs(i) > 0 && Math.abs(i) < 200){//如果滑动过于敏感，可以调整数值
                            primaryToolbar.setVisibility(View.VISIBLE);
                            secondaryToolbar.setVisibility(View.GONE);
                            setTopAlpha(255);
                        }
                        // Alpha grows with distance: 40 px gives 255 × 0.4 = 102, and 100 px or
                        // more gives the full 255.
                        int alpha = Math.min(255, (int) ((float) 255 * ((float) Math.abs(i) / 100)));
                        setBottomAlpha(alpha);
                    }
                }
            }
        });
    }

    /**
     * Applies one alpha to the first toolbar's bill image, its white label and two icons.
     */
    private void setTopAlpha(int alpha) {
        billImage.getDrawable().setAlpha(alpha);
        billText.setTextColor(Color.argb(alpha, 255, 255, 255));
        contactsIcon.getDrawable().setAlpha(alpha);
        addIcon.getDrawable().setAlpha(alpha);
    }

    /**
     * Applies one alpha to the four icons of the second toolbar.
     */
    private void setBottomAlpha(int alpha) {
        scanIcon.getDrawable().setAlpha(alpha);
        paymentIcon.getDrawable().setAlpha(alpha);
        searchIcon.getDrawable().setAlpha(alpha);
        photoIcon.getDrawable().setAlpha(alpha);
    }

    NestedScrollView rv;
    CoordinatorLayout root;
}
