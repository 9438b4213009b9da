/*
 * Shows a swipeable image gallery: it reads an array of image strings and a start index from the
 * launching intent's extras, wraps each string in its own ImageFragment, passes that list to the
 * pager adapter, and opens the pager at the requested index.
 */
package com.meldevan.locosxelasado.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.ImageFragmentPagerAdapter;
import com.meldevan.locosxelasado.fragments.ImageFragment;
import com.meldevan.locosxelasado.utilities.Extras;

import java.util.ArrayList;

public class ImagenesPagerActivity extends FragmentActivity {

    ViewPager pager;
    ImageFragmentPagerAdapter adapter;
    String[] images;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagenes_pager);
        Bundle bundle = getIntent().getExtras();
        images = bundle.getStringArray(Extras.IMAGENES);
        // A missing index extra reads as 0, so the gallery then starts on the first image.
        position = bundle.getInt(Extras.POSITION_IMAGE);
        pager = (ViewPager) findViewById(R.id.imagenes_pager);
        adapter = new ImageFragmentPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        // Pages keep the array order, so page index i shows images[i] and the received position
        // maps straight onto a page.
        for(int i=0;i<images.length;i++) {
            ImageFragment imagef = new ImageFragment();
            imagef.setImage(images[i]);
            list.add(imagef);
        }
        adapter.setItems(list);
        pager.setAdapter(adapter);
        // Must follow setAdapter, since the pager can only select a page once it knows the page
        // count.
        pager.setCurrentItem(position);
    }

}
