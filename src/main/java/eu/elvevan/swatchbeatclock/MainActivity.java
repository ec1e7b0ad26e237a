/*
 * Hosts a two-page ViewPager2 with tabs: the clock at position 0 and the converter at position 1,
 * each tab titled from a string resource through getName. The back button steps one page left and
 * leaves the activity only from the first page.
 */
package eu.elvevan.swatchbeatclock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class MainActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private static int[] names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Instantiate a ViewPager2 and a PagerAdapter.
        viewPager = findViewById(R.id.pager);
        FragmentStateAdapter pagerAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Sized from the adapter's count and filled before the mediator is attached, since attach
        // creates the tabs and calls getName for each.
        names = new int[pagerAdapter.getItemCount()];
        names[0] = R.string.clock;
        names[1] = R.string.converter;

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(getName(position))).attach();
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private static class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        private static final int FRAGMENTSN = 2;

        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Any position other than 1, including 0, yields the clock.
            if (position == 1) {
                return new ConverterFragment();
            } else {
                return new ClockFragment();
            }
        }

        @Override
        public int getItemCount() {
            return FRAGMENTSN;
        }
    }

    public int getName(int position) {
        // Positions past the array yield -1 instead of throwing.
        return position < names.length ? names[position] : -1;
    }
}
