/*
 * Hosts the trip history screen: a ViewPager with two fragment pages, past trips at index 0 and
 * upcoming at index 1, linked to a TabLayout. A collapsible dropdown offers the same two choices;
 * picking one jumps to that page without animation and collapses the dropdown. Page scrolling
 * keeps the title text and the past/future indicator icons in step with the current page.
 */
package com.dravoria.csandroidx.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.fragments.trips.future_trips;
import com.dravoria.csandroidx.fragments.trips.past_trips;
import com.dravoria.csandroidx.utils.adapters.TitleViewpagerAdapter;

import net.cachapa.expandablelayout.ExpandableLayout;

public class YourTrips extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tablayout;
    ExpandableLayout expandView;
    ImageView iv_drop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_trips);
        viewPager=findViewById(R.id.viewPager);
        tablayout=findViewById(R.id.tablayout);
        expandView=findViewById(R.id.expand_view);
        iv_drop=findViewById(R.id.iv_drop);
        // The order of addFragment calls fixes the indices the handlers below rely on: 0 is past
        // and 1 is upcoming.
        TitleViewpagerAdapter adapter = new TitleViewpagerAdapter(getSupportFragmentManager());
        adapter.addFragment(past_trips.newInstance(),"Past Trips");
        adapter.addFragment(future_trips.newInstance(), "Upcoming");
        viewPager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        findViewById(R.id.iv_back).setOnClickListener(v->finish());

        findViewById(R.id.ll_past).setOnClickListener(v->{
            // Switches page without the slide animation. The title and icons are set directly here
            // as well, and the dropdown is collapsed.
            viewPager.setCurrentItem(0,false);
            findViewById(R.id.iv_trip_past).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_trip_future).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.trip_page_title)).setText("Past");
            expandView.collapse(true);
        });
        findViewById(R.id.ll_future).setOnClickListener(v->{
            viewPager.setCurrentItem(1,false);
            expandView.collapse(true);
            findViewById(R.id.iv_trip_future).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_trip_past).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.trip_page_title)).setText("Upcoming");
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, and position is the leftmost visible page. While
                // dragging from Upcoming back toward Past, the title changes to Past as soon as
                // page 0 comes into view.
                switch (position){
                    case 0:
                        ((TextView)findViewById(R.id.trip_page_title)).setText("Past");
                        findViewById(R.id.iv_trip_future).setVisibility(View.GONE);
                        findViewById(R.id.iv_trip_past).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ((TextView)findViewById(R.id.trip_page_title)).setText("Upcoming");
                        findViewById(R.id.iv_trip_future).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_trip_past).setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * Toggles the dropdown with animation; choosing one of its items collapses it again.
     */
    public void TripToggle(View view){
        if (expandView.isExpanded())
            expandView.collapse(true);
        else
            expandView.expand(true);
    }
}
